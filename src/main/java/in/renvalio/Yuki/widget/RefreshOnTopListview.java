/*
 * A ListView that pulls in more data when the user scrolls back up to the first row, for lists
 * that grow at the top. init installs the scroll listener. setOnListener must supply a
 * LoadDataListener before that, since onScroll calls it without a null check. Loading runs
 * synchronously inside onScroll as startLoading, loaddata, then finishLoading. isLoading is set
 * around the call so a nested scroll event cannot start a second load.
 */
package in.renvalio.Yuki.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.AbsListView;
import android.widget.ListView;

public class RefreshOnTopListview extends ListView {
    private Activity activity;
    private boolean isLoading = false;
    /**
     * Cleared once loaddata returns 0; nothing here sets it back, so loading then stops for good.
     */
    private boolean moreDate = true;
    private LoadDataListener listener;
    /**
     * First visible position from the previous onScroll, used to detect upward movement.
     */
    private int mlastFirst = 0;

    public RefreshOnTopListview(Context context) {
        super(context);
    }

    public RefreshOnTopListview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RefreshOnTopListview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void init() {
        this.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (getAdapter() == null) {
                    return;
                }
                Log.i("debugtag", "scroll" + firstVisibleItem + "," + isLoading + "," + moreDate + "," + getAdapter().getCount() + "," + totalItemCount + "," + visibleItemCount);
                // Load more data when the list is scrolled back up to the very top
                if (mlastFirst > firstVisibleItem && firstVisibleItem == 0 && !isLoading && moreDate && getAdapter().getCount() > 0 && totalItemCount > visibleItemCount) {
                    // The trigger needs an upward move onto row 0. If the last first row was 2 and
                    // is now 0, it passes; staying at 0 does not, since 0 > 0 is false. The list
                    // must also be non-empty and hold more rows than fit on screen.
                    isLoading = true;
                    listener.startLoading();
                    int addCount = listener.loaddata();
                    if (addCount == 0) {
                        moreDate = false;
                    }
                    listener.finishLoading();
                    isLoading = false;
                }
                mlastFirst = firstVisibleItem;
            }
        });
    }

    public LoadDataListener getListener() {
        return listener;
    }

    public void setOnListener(LoadDataListener listener) {
        this.listener = listener;
    }

    /**
     * Callers can hold isLoading true to block loads until they clear it.
     */
    public void setLoading(boolean loading) {
        this.isLoading = loading;
    }

    public interface LoadDataListener {
        public int loaddata();

        public void startLoading();

        public void finishLoading();
    }
}
