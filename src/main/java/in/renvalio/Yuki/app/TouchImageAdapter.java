package in.renvalio.Yuki.app;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import in.renvalio.Yuki.data.Image;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a full-screen image viewer, one image per page, each shown whole on a black
 * background. The images load by their plain url, so a saved image can be found in the image
 * loader's disk cache.
 */
public class TouchImageAdapter extends PagerAdapter {
    private final Activity activity;
    private final Image[] images;
    private final List<ImageView> pages = new ArrayList<ImageView>();

    public TouchImageAdapter(Activity activity, Image[] images) {
        this.activity = activity;
        this.images = images == null ? new Image[0] : images;
    }

    @Override
    public int getCount() {
        return images.length;
    }

    /**
     * The image of the page, or null outside the pages.
     */
    public Object getItem(int position) {
        return position >= 0 && position < images.length ? images[position] : null;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView page = new ImageView(activity);
        page.setScaleType(ImageView.ScaleType.FIT_CENTER);
        page.setBackgroundColor(0xFF000000);
        container.addView(page, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        pages.add(page);
        ImageLoader.getInstance().displayImage(images[position].getUrl(), page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ImageView page = (ImageView) object;
        ImageLoader.getInstance().cancelDisplayTask(page);
        pages.remove(page);
        container.removeView(page);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Stops the loads of the pages that are still waiting for their image.
     */
    public void cancel() {
        for (ImageView page : pages) {
            ImageLoader.getInstance().cancelDisplayTask(page);
        }
    }

    /**
     * Lets go of the pages' images; the adapter shows nothing more after this.
     */
    public void destroy() {
        for (ImageView page : pages) {
            page.setImageDrawable(null);
        }
        pages.clear();
    }
}
