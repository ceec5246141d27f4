package in.renvalio.Yuki.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import in.renvalio.Yuki.misc.ScreenUtil;

/**
 * Feature banners that flip to the next one by themselves, with dots for the pages. It is shown
 * through {@link #getView()}, sized with {@link #setFlipingSize}; flipping runs between
 * {@link #startFlipping()} and {@link #stopFlipping()} and holds while the user drags a page.
 */
public class FlipFeatureViewPager extends ViewPager {

    private static final long FLIP_INTERVAL_MILLIS = 3000;

    private final FrameLayout view;
    private final LimitedCirclePageIndicator indicator;
    private boolean flipping;

    private final Runnable flip = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
            }
            scheduleFlip();
        }
    };

    /**
     * The pages are built with the activity, the pager itself with the application's context.
     */
    public FlipFeatureViewPager(Context context, Activity activity) {
        super(context);
        view = new FrameLayout(activity);
        view.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        indicator = new LimitedCirclePageIndicator(activity);
        FrameLayout.LayoutParams indicatorParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ScreenUtil.dp2px(16), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        indicatorParams.bottomMargin = ScreenUtil.dp2px(4);
        view.addView(indicator, indicatorParams);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == SCROLL_STATE_DRAGGING) {
                    removeCallbacks(flip);
                } else if (state == SCROLL_STATE_IDLE) {
                    scheduleFlip();
                }
            }
        });
    }

    /**
     * The banners and their dots, to be added where they show.
     */
    public FrameLayout getView() {
        return view;
    }

    /**
     * Gives the banners the width and height of the params.
     */
    public void setFlipingSize(ViewGroup.LayoutParams params) {
        view.setLayoutParams(new ViewGroup.LayoutParams(params.width, params.height));
        view.setMinimumHeight(params.height);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        indicator.setViewPager(this);
    }

    /**
     * A list may measure its header before attaching it, when the pager cannot make its pages
     * yet, and lay it out without measuring it again; so once attached, after that layout, it
     * asks to be measured again.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        });
    }

    public void startFlipping() {
        flipping = true;
        scheduleFlip();
    }

    public void stopFlipping() {
        flipping = false;
        removeCallbacks(flip);
    }

    private void scheduleFlip() {
        removeCallbacks(flip);
        if (flipping) {
            postDelayed(flip, FLIP_INTERVAL_MILLIS);
        }
    }
}
