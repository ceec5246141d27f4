package in.renvalio.Yuki;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import in.renvalio.Yuki.app.MainPageFragment;
import in.renvalio.Yuki.app.SlideMenuFragment;

/**
 * The two pages of the root screen: page 0 the slide-in menu, page 1 the main page.
 */
public class MainSlidePagerAdapter extends FragmentPagerAdapter {
    /**
     * The menu takes 0.8 of the width, so the main page still shows beside it.
     */
    private static final float MENU_WIDTH = 0.8f;

    public MainSlidePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return position == 0 ? new SlideMenuFragment() : new MainPageFragment();
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public float getPageWidth(int position) {
        return position == 0 ? MENU_WIDTH : 1f;
    }
}
