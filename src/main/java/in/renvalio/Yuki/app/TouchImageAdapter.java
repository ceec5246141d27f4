package in.renvalio.Yuki.app;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import in.renvalio.Yuki.data.Image;

/**
 * Pages of full-size images for an image viewer.
 */
public class TouchImageAdapter extends PagerAdapter {
    private final Activity activity;
    private final Image[] images;
    private final ImageView[] views;

    public TouchImageAdapter(Activity activity, Image[] images) {
        this.activity = activity;
        this.images = images == null ? new Image[0] : images;
        this.views = new ImageView[this.images.length];
    }

    public Object getItem(int position) {
        return images[position];
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ImageLoader.getInstance().displayImage(images[position].getUrl(), imageView);
        views[position] = imageView;
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        ImageLoader.getInstance().cancelDisplayTask((ImageView) object);
        views[position] = null;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Stops the image loads still running for the pages.
     */
    public void cancel() {
        for (ImageView view : views) {
            if (view != null) {
                ImageLoader.getInstance().cancelDisplayTask(view);
            }
        }
    }

    /**
     * Lets go of the pages' images once the viewer is closed.
     */
    public void destroy() {
        for (int i = 0; i < views.length; i++) {
            if (views[i] != null) {
                views[i].setImageDrawable(null);
                views[i] = null;
            }
        }
    }
}
