package in.renvalio.Yuki.app.widget;

import android.widget.AbsListView;

import in.renvalio.Yuki.apiv2.BaseApiListener;
import in.renvalio.Yuki.app.listener.ApiCallListener;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.peterson.view.IHHListAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Fills a list adapter page by page from a Retrofit API: the first page on {@link #init()}, the
 * next one whenever the list is scrolled to its end, until a page comes back empty. The
 * ApiCallListener makes each request and passes this loader as the request's callback.
 */
public class ApiLoader<T> extends BaseApiListener<T[]> {

    public interface OnLoadListener {
        /** A page is being requested. */
        void onStartLoading();

        /** A page has arrived and is shown. */
        void onLoadingSucceeded();

        /** The list has ended: nothing more is loaded. */
        void onLoadingFinished();

        /** A page could not be loaded. */
        void onLoadingFailed();
    }

    private static final int DEFAULT_LIMIT = 20;

    private final IHHListAdapter<T> adapter;
    private final AbsListView listView;
    private ApiCallListener apiCallListener;
    private OnLoadListener onLoadListener;
    private int limit = DEFAULT_LIMIT;
    /**
     * Items received from the API so far, which is the offset of the next page. The adapter may
     * hold more rows than this (entries it adds itself), so its size is not used.
     */
    private int offset;
    private boolean loading;
    private boolean finished;

    public ApiLoader(IHHListAdapter<T> adapter, AbsListView listView) {
        this.adapter = adapter;
        this.listView = listView;
    }

    /**
     * Page size, passed to the ApiCallListener as limit; 20 unless set.
     */
    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setApiCallListener(ApiCallListener apiCallListener) {
        this.apiCallListener = apiCallListener;
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    /**
     * Requests the first page, which replaces what the adapter holds. From then on, reaching the
     * end of the list loads the next page.
     */
    public void init() {
        offset = 0;
        load();
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                        && !loading && !finished) {
                    load();
                }
            }
        });
    }

    /**
     * Without an ApiCallListener there is no source, and nothing is requested.
     */
    private void load() {
        if (apiCallListener == null) {
            return;
        }
        loading = true;
        if (onLoadListener != null) {
            onLoadListener.onStartLoading();
        }
        apiCallListener.call(offset, limit);
    }

    @Override
    protected void onApiSuccess(T[] page) {
        loading = false;
        finished = page == null || page.length == 0;
        if (finished && offset == 0) {
            adapter.setListData(new ArrayList<T>());
        }
        if (!finished) {
            List<T> data = offset == 0 ? new ArrayList<T>() : adapter.getListData();
            data.addAll(Arrays.asList(page));
            adapter.setListData(data);
            offset += page.length;
        }
        if (onLoadListener != null) {
            onLoadListener.onLoadingSucceeded();
            if (finished) {
                onLoadListener.onLoadingFinished();
            }
        }
    }

    @Override
    protected void onApiFailure(ApiErrorMessage errorMessage) {
        loading = false;
        if (onLoadListener != null) {
            onLoadListener.onLoadingFailed();
        }
    }
}
