package in.renvalio.Yuki.view;

import android.app.Fragment;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

public class WrappingViewPager extends ViewPager {

    public WrappingViewPager(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getChildCount() > 0) {
            // Only under an AT_MOST height is the width pinned to the width already measured.
            boolean wrapContent = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST;
            int width = getMeasuredWidth();

            // Height is the first child's height plus the current fragment's height
            View firstChild = getChildAt(0);
            // The first pass above gives the children their sizes. For example, a first child of
            // 120 px and a page view of 480 px give an exact height of 600.
            int height = firstChild.getMeasuredHeight();
            int newWidthMeasureSpec = wrapContent ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY) : widthMeasureSpec;
            // The adapter must return android.app.Fragment instances, or this cast throws.
            int newHeight = measureFragment(((Fragment)getAdapter().instantiateItem(this, getCurrentItem())).getView());
            height += newHeight;

            super.onMeasure(newWidthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    /**
     * Determines the height of this view
     *
     * @param view A view
     * @return The measured height of this view
     */
    public int measureFragment(View view) {
        // A fragment whose view is not yet created adds no height.
        if (view == null)
            return 0;

        // A zero spec is UNSPECIFIED, so the view reports its natural height.
        view.measure(0, 0);
        return view.getMeasuredHeight();
    }
}
