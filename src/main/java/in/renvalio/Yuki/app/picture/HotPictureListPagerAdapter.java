/*
 * Supplies three hot-picture list fragments to a ViewPager: position 0 is today, 1 is this week
 * and any other position is this month. Each fragment is created on first request with its type
 * already set and is kept in a field, so the getters return the same instance the pager was given.
 */
package in.renvalio.Yuki.app.picture;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * Hot Picture page adapter - including Daily/Weekly/Montly hot.
 */

public class HotPictureListPagerAdapter extends FragmentStatePagerAdapter {
    private HotPictureListFragment dailyHot, weeklyHot, monthlyHot;

    public HotPictureListPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return position == 0 ? getDailyHot() : position == 1 ? getWeeklyHot() : getMonthlyHot();
    }

    public HotPictureListFragment getDailyHot() {
        if (dailyHot == null) {
            dailyHot = HotPictureListFragment.newInstance();
            dailyHot.setType(HotPictureListFragment.HOT_TODAY);
        }
        return dailyHot;
    }

    public HotPictureListFragment getWeeklyHot() {
        if (weeklyHot == null) {
            weeklyHot = HotPictureListFragment.newInstance();
            weeklyHot.setType(HotPictureListFragment.HOT_THIS_WEEK);
        }
        return weeklyHot;
    }

    public HotPictureListFragment getMonthlyHot() {
        if (monthlyHot == null) {
            monthlyHot = HotPictureListFragment.newInstance();
            monthlyHot.setType(HotPictureListFragment.HOT_THIS_MONTH);
        }
        return monthlyHot;
    }

    @Override
    public int getCount() {
        // A fixed three pages, matching the three branches of getItem.
        return 3;
    }
}
