/*
 * Supplies banner pages, one fragment per image URL paired with the link URL at the same index,
 * and gives every page indicator the same round drawable.
 */
package in.renvalio.Yuki.app;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.widget.IconPagerAdapter;

public class FlingBannerAdapter extends FragmentPagerAdapter implements IconPagerAdapter {

    private String[] imageUrls;
    private String[] urls;

    public FlingBannerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * The arrays are parallel: getItem reads both at the same position, so urls must be at least
     * as long as imageUrls.
     */
    public void setImageUrls(String[] imageUrls, String[] urls) {
        this.imageUrls = imageUrls;
        this.urls = urls;
    }

    public void setOnBannerClickListener() {

    }


    @Override
    public Fragment getItem(int position) {
        return ImageFragment.newInstance(imageUrls[position], urls[position]);
    }

    @Override
    public int getIconResId(int index) {
        return R.drawable.orange_round_btn;
    }

    @Override
    public int getCount() {
        // With no arrays set, the pager has zero pages.
        return imageUrls == null ? 0 : imageUrls.length;
    }
}
