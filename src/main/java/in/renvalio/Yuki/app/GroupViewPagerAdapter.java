package in.renvalio.Yuki.app;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * The three pages of GroupFragment: 0 the recommended groups, 1 the joined groups, 2 the groups
 * under review. Each page is made once and returned again on later calls.
 */
public class GroupViewPagerAdapter extends FragmentPagerAdapter {
    private final GroupListFragment[] fragments = new GroupListFragment[3];

    public GroupViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

    @Override
    public Fragment getItem(int i) {
        if (fragments[i] == null) {
            fragments[i] = GroupListFragment.newInstance(i);
        }
        return fragments[i];
    }
}
