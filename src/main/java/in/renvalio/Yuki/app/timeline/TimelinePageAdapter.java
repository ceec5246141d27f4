package in.renvalio.Yuki.app.timeline;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;

/**
 * The timeline's pages: followed users, popular and newest activities.
 */
public class TimelinePageAdapter extends FragmentPagerAdapter {
    private static final int[] TITLES = {R.string.timelineFollowed, R.string.timelinePopular, R.string.timelineNewest};

    private final boolean queryCache;

    /**
     * queryCache: the pages first show what they cached last time.
     */
    public TimelinePageAdapter(FragmentManager fm, boolean queryCache) {
        super(fm);
        this.queryCache = queryCache;
    }

    @Override
    public Fragment getItem(int position) {
        return ActivityListFragment.newInstance(position, queryCache);
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return YukiApplication.getInstance().getString(TITLES[position]);
    }
}
