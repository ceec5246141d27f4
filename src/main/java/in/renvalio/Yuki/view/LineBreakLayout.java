package in.renvalio.Yuki.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and starts a new line where the next one does not fit.
 * dividerCol is the gap between two children of a line and dividerLine the gap between lines, in
 * pixels.
 */
public class LineBreakLayout extends ViewGroup {
    private int dividerCol;
    private int dividerLine;

    public LineBreakLayout(Context context) {
        super(context);
    }

    public LineBreakLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineBreakLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDividerCol(int dividerCol) {
        this.dividerCol = dividerCol;
        requestLayout();
    }

    public void setDividerLine(int dividerLine) {
        this.dividerLine = dividerLine;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();

        int x = 0;
        int lineHeight = 0;
        int height = 0;
        int usedWidth = 0;
        boolean lineStarted = false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            if (lineStarted && x + dividerCol + childWidth > maxWidth) {
                height += lineHeight + dividerLine;
                x = 0;
                lineHeight = 0;
                lineStarted = false;
            }
            x += (lineStarted ? dividerCol : 0) + childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
            usedWidth = Math.max(usedWidth, x);
            lineStarted = true;
        }
        height += lineHeight;

        int width = usedWidth + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height + getPaddingTop() + getPaddingBottom(), getSuggestedMinimumHeight()),
                        heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        boolean lineStarted = false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            if (lineStarted && x + dividerCol + childWidth > maxRight) {
                y += lineHeight + dividerLine;
                x = getPaddingLeft();
                lineHeight = 0;
                lineStarted = false;
            }
            if (lineStarted) {
                x += dividerCol;
            }
            child.layout(x, y, x + childWidth, y + childHeight);
            x += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
            lineStarted = true;
        }
    }
}
