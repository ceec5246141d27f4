/*
 * Shows two swipeable comment tabs, hot and latest, backed by a ViewPager whose pages come from
 * CommentPagerAdapter. The chosen tab index is read from cached settings when the view is built
 * and saved back in onDestroy, so the last tab reopens. Swipes and tab clicks both go through
 * onPageSelected to refreshSegmentState, which flips the tab highlight and logs a tracking event
 * only when the index really changes.
 */
package in.renvalio.Yuki.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.CachedData;
import in.renvalio.Yuki.data.DataMgr;
import in.renvalio.Yuki.data.Setting;
import in.renvalio.Yuki.misc.TrackUtil;

import java.lang.reflect.Field;

/**
 * 时间线，两个分页标签
 */
public class TimelineFragment extends BaseFragment {

    private TextView hotTab, latestTab;
    private ViewPager viewPager;
    /**
     * Read from the "Comment.Tab.Position" cache in onCreateView, updated by refreshSegmentState
     * and written back by saveTabPosition.
     */
    private int currIndex = 0; // used to save the tab position
    private CommentPagerAdapter pagerAdapter;

    public TimelineFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.fragment_comment, null);

        // Counts one page view each time the view is built.
        TrackUtil.trackPageView("timeline");
        hotTab = (TextView) rootView.findViewById(R.id.text1);
        latestTab = (TextView) rootView.findViewById(R.id.text2);
        hotTab.setOnClickListener(new HomeOnClickListener(0));
        latestTab.setOnClickListener(new HomeOnClickListener(1));

        // Uses the same key saveTabPosition writes; with nothing cached the first tab is shown.
        CachedData tabPos = CachedData.readFromDatabase("Comment.Tab.Position");
        if (tabPos != null) {
            currIndex = (Integer) tabPos.getData();
        }

        // The first highlight is set here because refreshSegmentState changes it only when moving
        // from the other tab.
        if (currIndex == 0) {
            hotTab.setSelected(true);
            latestTab.setSelected(false);
        } else if (currIndex == 1) {
            hotTab.setSelected(false);
            latestTab.setSelected(true);
        }

        FragmentManager fm = getChildFragmentManager();
        pagerAdapter = new CommentPagerAdapter(fm);

        viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        viewPager.setAdapter(pagerAdapter);
        // Set before the page listener is attached, so restoring the tab fires no onPageSelected
        // and no tracking event.
        viewPager.setCurrentItem(currIndex);
        viewPager.setOnPageChangeListener(new HomeOnPageChangeListener());

        return rootView;
    }

    /**
     * Routes every page selection, whether from a swipe or a tab click, to refreshSegmentState.
     */
    public class HomeOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            refreshSegmentState(position);
        }
    }

    /**
     * Moves the pager to a fixed tab index; the highlight then updates through onPageSelected.
     */
    public class HomeOnClickListener implements View.OnClickListener {
        private int index = 0;

        public HomeOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            viewPager.setCurrentItem(index);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // The support Fragment's private child manager field is cleared after detach, so
            // getChildFragmentManager builds a new one on the next attach; if reflection fails,
            // the error is rethrown unchecked.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passing currIndex changes no highlight; it only keeps the stored index.
        refreshSegmentState(currIndex);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        saveTabPosition();
    }

    /**
     * Stores the current tab index with the current time under the key read in onCreateView.
     */
    private void saveTabPosition() {
        CachedData cachedData = new CachedData();
        cachedData.setData(currIndex);
        cachedData.setUpdatedAt(System.currentTimeMillis());
        DataMgr.getInstance().updateSetting(new Setting("Comment.Tab.Position", cachedData));
    }

    /**
     * Flips the highlight and logs an event only when moving between tabs 0 and 1. Example: with
     * currIndex 0, selecting page 1 highlights the latest tab, logs the latest event and sets
     * currIndex to 1; selecting page 0 again changes nothing but the assignment.
     */
    private void refreshSegmentState(int i) {
        switch (i) {
            case 0:
                if (currIndex == 1) {
                    hotTab.setSelected(true);
                    latestTab.setSelected(false);
                    TrackUtil.trackEvent("timeline", "segment.timeline.hot.click");
                }
                break;
            case 1:
                if (currIndex == 0) {
                    hotTab.setSelected(false);
                    latestTab.setSelected(true);
                    TrackUtil.trackEvent("timeline", "segment.timeline.latest.click");
                }
                break;
            default:
                break;
        }
        // Stored for every index, including ones outside 0 and 1.
        currIndex = i;
    }
}
