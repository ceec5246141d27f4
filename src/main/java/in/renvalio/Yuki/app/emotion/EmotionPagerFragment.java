/*
 * Shows emoticons read from a text asset as swipeable pages in a ViewPager, with a circle page
 * indicator under it. The inner adapter reads the asset once and cuts the list into pages of
 * sixteen. It builds one EmotionFragment per page up front and hands each one the click listener
 * held by the outer fragment. The adapter picks up that listener when onCreateView builds it, so
 * the listener has to be set before the view is created, as newInstance does.
 */
package in.renvalio.Yuki.app.emotion;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.app.BaseFragment;
import in.renvalio.Yuki.misc.CloseableUtil;
import in.renvalio.Yuki.view.LimitedCirclePageIndicator;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.IOUtils;

public class EmotionPagerFragment extends BaseFragment {

    @Bind(R.id.viewPager) ViewPager viewPager;
    @Bind(R.id.indicator) LimitedCirclePageIndicator indicator;

    private EmotionPagerAdapter adapter;
    private EmotionFragment.OnEmotionClickListener onEmotionClickListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_emotion_pager, container, false);
        ButterKnife.bind(this, view);
        // The child fragment manager makes the page fragments belong to this fragment rather than
        // to the activity.
        adapter = new EmotionPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        indicator.setViewPager(viewPager);
        return view;
    }

    public void setOnEmotionClickListener(EmotionFragment.OnEmotionClickListener onEmotionClickListener) {
        this.onEmotionClickListener = onEmotionClickListener;
    }

    public static EmotionPagerFragment newInstance(EmotionFragment.OnEmotionClickListener onEmotionClickListener) {
        EmotionPagerFragment fragment = new EmotionPagerFragment();
        fragment.setOnEmotionClickListener(onEmotionClickListener);
        return fragment;
    }

    /**
     * A non-static inner class, so it can reach getActivity() and onEmotionClickListener of the
     * enclosing fragment.
     */
    class EmotionPagerAdapter extends FragmentPagerAdapter {

        public static final int EMOTIONS_PER_PAGE = 16;
        private List<EmotionFragment> emotionFragments;
        private int size;
        private List<String> emotions;

        public EmotionPagerAdapter(FragmentManager fm) {
            super(fm);
            emotionFragments = new ArrayList<>();
            emotions = readEmotionsFromAsset();
            // Ceiling division: 40 emotions give 39/16+1 = 3 pages. An empty list gives -1/16+1 =
            // 1, one page with no emotions, because Java integer division rounds toward zero.
            size = (emotions.size() - 1) / EMOTIONS_PER_PAGE + 1;

            for(int i = 0; i < size; ++i) {
                int start = i * EMOTIONS_PER_PAGE;
                // The last page is clamped to the list size, so with 40 emotions the third page
                // covers indices 32 to 40.
                int end = start + EMOTIONS_PER_PAGE;
                if(end > emotions.size())
                    end = emotions.size();
                EmotionFragment fragment = EmotionFragment.newInstance(
                        emotions.subList(start, end), onEmotionClickListener);
                emotionFragments.add(fragment);
            }

        }

        @Override
        public Fragment getItem(int position) {
            return emotionFragments.get(position);
        }

        @Override
        public int getCount() {
            return size;
        }

        /**
         * Reads emotions.txt on the first call and caches it in emotions, one entry per line.
         * String.split drops trailing empty strings, so a final newline adds no blank emotion. It
         * goes through getActivity(), so the fragment must be attached.
         */
        public List<String> readEmotionsFromAsset() {
            if(emotions == null) {
                InputStream is = null;
                try {
                    is = getActivity().getAssets().open("emotions.txt");
                    String[] split = IOUtils.toString(is).split("\n");
                    // Arrays.asList returns a fixed-size list backed by the array, so entries
                    // cannot be added or removed later.
                    emotions = Arrays.asList(split);
                } catch (IOException e) {
                    e.printStackTrace();
                    // If the asset cannot be read, an empty list is used, which still gives one
                    // empty page.
                    emotions = new ArrayList<>();
                } finally {
                    // Runs whether or not reading succeeded.
                    CloseableUtil.close(is);
                }
            }
            return emotions;
        }

    }
}
