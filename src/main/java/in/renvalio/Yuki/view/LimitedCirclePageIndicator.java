package in.renvalio.Yuki.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import in.renvalio.Yuki.R;

/**
 * A row of dots under a ViewPager, one per page with the current one filled in orange. At most
 * {@link #MAX_CIRCLES} dots are drawn: with more pages the row shows the window of pages around
 * the current one.
 */
public class LimitedCirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    static final int MAX_CIRCLES = 9;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float gap;
    private final int selectedColor;
    private final int normalColor;
    private ViewPager viewPager;
    private int currentPage;

    public LimitedCirclePageIndicator(Context context) {
        this(context, null);
    }

    public LimitedCirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        radius = 3 * density;
        gap = 6 * density;
        selectedColor = getResources().getColor(R.color.Orange);
        normalColor = getResources().getColor(R.color.LightGray);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Follows the pager's pages from now on; the pager must already have its adapter.
     */
    public void setViewPager(ViewPager viewPager) {
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        requestLayout();
        invalidate();
    }

    private int getPageCount() {
        if (viewPager == null || viewPager.getAdapter() == null) {
            return 0;
        }
        return viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int circles = Math.min(getPageCount(), MAX_CIRCLES);
        int width = (int) (getPaddingLeft() + getPaddingRight() + circles * 2 * radius + Math.max(0, circles - 1) * gap + 0.5f);
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 0.5f);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        int circles = Math.min(count, MAX_CIRCLES);
        if (circles == 0) {
            return;
        }
        // The first page of the window: the current page is kept in the middle where possible,
        // e.g. 20 pages at page 10 show pages 6 to 14.
        int first = Math.max(0, Math.min(currentPage - circles / 2, count - circles));
        float rowWidth = circles * 2 * radius + (circles - 1) * gap;
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2 + radius;
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < circles; i++) {
            paint.setColor(first + i == currentPage ? selectedColor : normalColor);
            canvas.drawCircle(x, y, radius, paint);
            x += 2 * radius + gap;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
