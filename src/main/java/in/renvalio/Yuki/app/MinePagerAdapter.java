/*
 * Supplies the two pages of the mine screen to a pager: watched history at position 0 and
 * downloads at position 1. Each fragment is created on first request and the same instance is
 * returned afterwards.
 */
package in.renvalio.Yuki.app;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class MinePagerAdapter extends FragmentPagerAdapter {

    private MineWatchedFragment mineWatchedFragment;
    private MineDownloadedFragment mineDownloadedFragment;

    public MinePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        // The fixed count of two keeps getItem's position at 0 or 1, the only cases its switch
        // handles.
        return 2;
    }

    @Override
    public Fragment getItem(int i) {
        System.out.println("MinePagerAdapter getItem: " + i);
        BaseFragment fragment = null;

        switch (i) {
            case 0:
                if (mineWatchedFragment == null) {
                    mineWatchedFragment = new MineWatchedFragment();
                }
                fragment = mineWatchedFragment;
                break;

            case 1:
                if (mineDownloadedFragment == null) {
                    mineDownloadedFragment = new MineDownloadedFragment();
                }
                fragment = mineDownloadedFragment;
                break;
        }

        return fragment;
    }
}
