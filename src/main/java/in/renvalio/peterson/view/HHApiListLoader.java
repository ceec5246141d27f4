package in.renvalio.peterson.view;

import android.widget.AbsListView;
import android.widget.ListView;

import in.renvalio.peterson.api.AbsListApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.NetworkMgr;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Fills a list adapter page by page from an AbsListApi: the first page on {@link #init()}, the
 * next one whenever the list is scrolled to its end, until a page comes back empty (or at once,
 * for an api without a page size). The loader must be registered with NetworkMgr to receive its
 * pages.
 */
public class HHApiListLoader<T> implements NetworkMgr.OnApiCallFinishedListener {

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

    private final IHHListAdapter<T> adapter;
    private final ListView listView;
    private final AbsListApi<T> api;
    private OnLoadListener onLoadListener;
    private List<T> data;
    private boolean loading;
    private boolean finished;

    public HHApiListLoader(IHHListAdapter<T> adapter, ListView listView, AbsListApi<T> api) {
        this.adapter = adapter;
        this.listView = listView;
        this.api = api;
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    /**
     * Shows data that is already at hand (a cached list): init() then loads no first page.
     */
    public void setData(List<T> data) {
        this.data = data;
    }

    public void init() {
        // The first page is asked for before the scroll listener is set: setting it reports a
        // scroll at once, which would ask for a next page of a list that has none yet.
        if (data != null) {
            adapter.setListData(data);
        } else {
            data = new ArrayList<T>();
            load(0);
        }
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadMore();
                }
            }
        });
    }

    private void loadMore() {
        if (!loading && !finished) {
            load(data.size());
        }
    }

    private void load(int offset) {
        loading = true;
        api.setOffset(offset);
        if (onLoadListener != null) {
            onLoadListener.onStartLoading();
        }
        NetworkMgr.getInstance().startSync(api);
    }

    @Override
    public void onApiCallFinished(ApiCallResponse<?> response) {
        if (response.getApi() != api) {
            return;
        }
        loading = false;
        if (!response.isSucceeded()) {
            if (onLoadListener != null) {
                onLoadListener.onLoadingFailed();
            }
            return;
        }
        T[] page = (T[]) response.getData();
        if (page != null) {
            data.addAll(Arrays.asList(page));
        }
        adapter.setListData(data);
        // A list without a page size comes whole in its first answer.
        finished = page == null || page.length == 0 || api.getLimit() == 0;
        if (onLoadListener != null) {
            onLoadListener.onLoadingSucceeded();
            if (finished) {
                onLoadListener.onLoadingFinished();
            }
        }
    }
}
