package in.renvalio.Yuki.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A list that tells when the user turns from scrolling down to scrolling up or back. The scroll
 * listener set on it is still called.
 */
public class ScrollDirectionDetectableGridView extends ListView {

    public interface OnDirectionChangeListener {
        void onScrollDirectionChanged(boolean currentScrollUp);
    }

    private OnScrollListener scrollListener;
    private OnDirectionChangeListener directionChangeListener;
    private int lastFirstVisibleItem;
    private int lastTop;
    private Boolean scrollUp;

    public ScrollDirectionDetectableGridView(Context context) {
        this(context, null);
    }

    public ScrollDirectionDetectableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollListener != null) {
                    scrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                detectDirection(firstVisibleItem);
                if (scrollListener != null) {
                    scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    public void setOnDirectionChangeListener(OnDirectionChangeListener listener) {
        directionChangeListener = listener;
    }

    /**
     * Content moving down on screen (an earlier item or a lower top) means the user scrolls up.
     */
    private void detectDirection(int firstVisibleItem) {
        View first = getChildAt(0);
        int top = first == null ? 0 : first.getTop();
        if (firstVisibleItem == lastFirstVisibleItem && top == lastTop) {
            return;
        }
        boolean up = firstVisibleItem < lastFirstVisibleItem
                || (firstVisibleItem == lastFirstVisibleItem && top > lastTop);
        lastFirstVisibleItem = firstVisibleItem;
        lastTop = top;
        if (scrollUp == null || scrollUp != up) {
            scrollUp = up;
            if (directionChangeListener != null) {
                directionChangeListener.onScrollDirectionChanged(up);
            }
        }
    }
}
