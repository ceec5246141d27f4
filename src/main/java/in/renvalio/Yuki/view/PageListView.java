package in.renvalio.Yuki.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A list that asks for its next page when it is scrolled to the end, with a loading footer below
 * the rows. The owner loads the page in {@link OnLoadNextListener#onLoadNext()} and then calls
 * {@link #loadingMoreFinish()}, and {@link #loadingMoreReachEnd()} once there are no more pages.
 */
public class PageListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnLoadNextListener {
        void onLoadNext();
    }

    /**
     * Room left below the footer by {@link #enableFooterPadding()}, the height of a bottom bar.
     */
    private static final float FOOTER_PADDING_DP = 48;

    private LoadingFooter loadingFooter;
    private OnLoadNextListener loadNextListener;
    private OnScrollListener scrollListener;
    /**
     * A page is on its way; no other is asked for until it is finished.
     */
    private boolean loading;
    /**
     * The last page has come; no more are asked for until {@link #loading()} starts over.
     */
    private boolean reachEnd;

    public PageListView(Context context) {
        super(context);
        init(context);
    }

    public PageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PageListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        loadingFooter = new LoadingFooter(context);
        addFooterView(loadingFooter.getView(), null, false);
        super.setOnScrollListener(this);
    }

    public void setLoadNextListener(OnLoadNextListener loadNextListener) {
        this.loadNextListener = loadNextListener;
    }

    /**
     * Also tells the given listener of every scroll; the list keeps its own scroll listener for
     * paging.
     */
    public void setScrollListener(OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * Starts over: a first page is being loaded by the owner, so the footer spins and paging is
     * possible again.
     */
    public void loading() {
        reachEnd = false;
        loading = true;
        loadingFooter.setState(LoadingFooter.State.Loading);
    }

    /**
     * The page asked for has arrived (or failed); the next one can be asked for.
     */
    public void loadingMoreFinish() {
        loading = false;
        loadingFooter.setState(reachEnd ? LoadingFooter.State.TheEnd : LoadingFooter.State.Idle);
    }

    /**
     * There are no more pages: the footer says so and onLoadNext is no longer called.
     */
    public void loadingMoreReachEnd() {
        reachEnd = true;
        loadingFooter.setState(LoadingFooter.State.TheEnd);
    }

    /**
     * Empties the footer and ends the current load, e.g. when an empty-list view takes its place.
     */
    public void hideLoadingFooter() {
        loading = false;
        loadingFooter.setState(LoadingFooter.State.Idle);
    }

    /**
     * Leaves room below the footer, so the last rows can be scrolled clear of a bar that covers
     * the bottom of the list.
     */
    public void enableFooterPadding() {
        int padding = (int) (FOOTER_PADDING_DP * getResources().getDisplayMetrics().density + 0.5f);
        loadingFooter.getView().setPadding(0, 0, 0, padding);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    /**
     * Asks for the next page once the last row is on screen, and only when the list holds rows
     * of its own (not just headers and footers).
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        if (loadNextListener != null && !loading && !reachEnd
                && totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            loading = true;
            loadingFooter.setState(LoadingFooter.State.Loading);
            loadNextListener.onLoadNext();
        }
    }
}
