package in.renvalio.Yuki.view;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.data.FeatureBannerItem;
import in.renvalio.Yuki.misc.ImageDisplayHelper;
import in.renvalio.Yuki.misc.TrackUtil;

import java.util.List;

/**
 * The pages of a feature banner: each banner's image, which opens the banner's url when tapped.
 */
public class ImageSwipeViewAdapter extends PagerAdapter {

    private final List<FeatureBannerItem> banners;
    private final Activity activity;

    public ImageSwipeViewAdapter(List<FeatureBannerItem> banners, Activity activity) {
        this.banners = banners;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(R.color.PlaceholderBackground);
        final FeatureBannerItem banner = banners.get(position);
        if (banner.getImage() != null) {
            ImageDisplayHelper.displayImage(banner.getImage().getUrl(), imageView);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtil.trackEvent("onair", "banner." + (position + 1) + ".click");
                YukiApplication.getInstance().openUrl(banner.getUrl());
            }
        });
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
