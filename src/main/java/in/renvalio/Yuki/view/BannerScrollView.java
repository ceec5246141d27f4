package in.renvalio.Yuki.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.misc.ImageDisplayHelper;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.data.FeatureBannerItem;
import in.renvalio.Yuki.misc.TrackUtil;

/**
 * Banners that turn by themselves, full width and a third as tall, with dots for the pages; until
 * it has banners the view takes no room. A tap opens the banner's url and is tracked under the
 * page names set with setPv/setTotalPv.
 */
public class BannerScrollView extends FrameLayout {

    /**
     * Height over width, the app's banner shape (e.g. 1080x360).
     */
    private static final float HEIGHT_RATIO = 1 / 3f;

    private ViewPager viewPager;
    private LimitedCirclePageIndicator indicator;
    private FeatureBannerItem[] items = new FeatureBannerItem[0];
    private long intervalMillis;
    private String pv;
    private String totalPv;

    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % items.length, true);
            scheduleTurn();
        }
    };

    public BannerScrollView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_banner_scroll, this);
        viewPager = (ViewPager) findViewById(R.id.bannerPager);
        indicator = (LimitedCirclePageIndicator) findViewById(R.id.bannerIndicator);
        viewPager.setAdapter(new BannerAdapter());
        indicator.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // The user's swipe holds the turning; it restarts with a full interval afterwards.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    removeCallbacks(turnPage);
                } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                    scheduleTurn();
                }
            }
        });
    }

    /**
     * Page name under which banner taps are tracked.
     */
    public void setPv(String pv) {
        this.pv = pv;
    }

    /**
     * A second page name under which banner taps are also tracked.
     */
    public void setTotalPv(String totalPv) {
        this.totalPv = totalPv;
    }

    /**
     * Shows the banners from the first one on, turning to the next every intervalSeconds seconds
     * when there is more than one.
     */
    public void setUp(FeatureBannerItem[] items, int intervalSeconds) {
        this.items = items == null ? new FeatureBannerItem[0] : items;
        this.intervalMillis = intervalSeconds * 1000L;
        viewPager.getAdapter().notifyDataSetChanged();
        requestLayout();
        viewPager.setCurrentItem(0, false);
        indicator.setViewPager(viewPager);
        indicator.setVisibility(this.items.length > 1 ? VISIBLE : GONE);
        scheduleTurn();
    }

    private void scheduleTurn() {
        removeCallbacks(turnPage);
        if (items.length > 1 && intervalMillis > 0 && getWindowToken() != null) {
            postDelayed(turnPage, intervalMillis);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleTurn();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(turnPage);
        super.onDetachedFromWindow();
    }

    /**
     * Lists measure their headers without a height limit, so the height is set from the width.
     * Without banners the view takes no room.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = items.length == 0 ? 0 : (int) (width * HEIGHT_RATIO);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    private void onBannerClick(int position) {
        String event = "banner." + (position + 1) + ".click";
        TrackUtil.trackEvent(pv, event);
        if (totalPv != null) {
            TrackUtil.trackEvent(totalPv, event);
        }
        YukiApplication.getInstance().openUrl(items[position].getUrl());
    }

    /**
     * FeatureBannerItem does not carry the banner's image yet (only url, the link it opens), so
     * each page shows the placeholder colour until it does.
     */
    private void bindImage(ImageView imageView, FeatureBannerItem item) {
        imageView.setImageResource(R.color.PlaceholderBackground);
        if (item.getImage() != null) {
            ImageDisplayHelper.displayImage(item.getImage().getUrl(), imageView);
        }
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            bindImage(imageView, items[position]);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBannerClick(position);
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * New banners replace all pages, so no old page is kept.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
