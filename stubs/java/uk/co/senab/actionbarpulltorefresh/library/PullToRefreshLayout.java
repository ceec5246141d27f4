/*
 * Stand-in for ActionBar-PullToRefresh (a pull-to-refresh UI library that no registry serves).
 * A layout whose content can be pulled down from its top to refresh: when the pull is long
 * enough, a progress bar shows along the top edge and the listener is called, until
 * setRefreshComplete(). A child is at its top when it can't scroll up, or when the built-in view
 * delegate for its class (picked by the delegate's SUPPORTED_VIEW_CLASSES) says so.
 */
package uk.co.senab.actionbarpulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;
import uk.co.senab.actionbarpulltorefresh.library.viewdelegates.RecyclerViewDelegate;
import uk.co.senab.actionbarpulltorefresh.library.viewdelegates.ViewDelegate;

public class PullToRefreshLayout extends FrameLayout {
    private static final Class<?>[] BUILT_IN_DELEGATES = {RecyclerViewDelegate.class};

    private final ProgressBar header;
    private final int touchSlop;
    private OnRefreshListener listener;
    private boolean refreshing;
    private float downY;
    private View pulledView;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        header.setIndeterminate(true);
        header.setVisibility(GONE);
    }

    void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
        if (header.getParent() == null) {
            addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        }
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        header.setVisibility(refreshing ? VISIBLE : GONE);
    }

    public void setRefreshComplete() {
        setRefreshing(false);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (listener == null || refreshing) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            pulledView = childUnder(event.getX(), event.getY());
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            return pulledView != null && event.getY() - downY > touchSlop
                    && isReadyForPull(pulledView, event.getX(), event.getY());
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null && !refreshing
                && event.getY() - downY > getHeight() / 4) {
            setRefreshing(true);
            listener.onRefreshStarted(pulledView);
        }
        return true;
    }

    private View childUnder(float x, float y) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child != header && child.getVisibility() == VISIBLE && x >= child.getLeft()
                    && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                return child;
            }
        }
        return null;
    }

    private static boolean isReadyForPull(View view, float x, float y) {
        for (Class<?> delegateClass : BUILT_IN_DELEGATES) {
            try {
                for (Class<?> viewClass : (Class<?>[]) delegateClass.getField("SUPPORTED_VIEW_CLASSES").get(null)) {
                    if (viewClass.isInstance(view)) {
                        return ((ViewDelegate) delegateClass.newInstance()).isReadyForPull(view, x, y);
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return !view.canScrollVertically(-1);
    }
}
