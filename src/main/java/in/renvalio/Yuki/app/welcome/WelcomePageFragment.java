package in.renvalio.Yuki.app.welcome;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.renvalio.Yuki.R;

/**
 * The pages that welcome a new version, swiped through once; the host hears when they end.
 */
public class WelcomePageFragment extends Fragment {
    public interface WelcomePageReachEndCallback {
        void onWelcomePageReachEnd();
    }

    public static Fragment newInstance() {
        return new WelcomePageFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_welcome_page, container, false);
        final String[] pages = getResources().getStringArray(R.array.welcome_pages);
        ViewPager pager = (ViewPager) view.findViewById(R.id.welcomePager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = LayoutInflater.from(container.getContext())
                        .inflate(R.layout.element_welcome_page, container, false);
                ((TextView) page.findViewById(R.id.welcomeText)).setText(pages[position]);
                View startButton = page.findViewById(R.id.startButton);
                startButton.setVisibility(position == pages.length - 1 ? View.VISIBLE : View.GONE);
                startButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((WelcomePageReachEndCallback) getActivity()).onWelcomePageReachEnd();
                    }
                });
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        return view;
    }
}
