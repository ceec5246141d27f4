/*
 * Shows the latest comment activities (type "10001") in a pull-to-refresh list backed by the
 * "Comment.Latest.List" cache. loadData reads the cache and treats it as stale after 600000 ms
 * (ten minutes) or on a forced refresh. Each call rebuilds the API, adapter and HHApiListLoader
 * and swaps the loader registered with NetworkMgr. The first display calls loadData(false) and
 * pull-to-refresh calls loadData(true); tapping a row opens CommentReplyActivity for that row's
 * comment.
 */
package in.renvalio.Yuki.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.api.GlobalActivityApi;
import in.renvalio.Yuki.data.Activity;
import in.renvalio.Yuki.data.CachedData;
import in.renvalio.Yuki.data.EpComment;
import in.renvalio.Yuki.misc.TrackUtil;
import in.renvalio.peterson.network.NetworkMgr;
import in.renvalio.peterson.network.NetworkUtils;
import in.renvalio.peterson.view.HHApiListLoader;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public class CommentLatestListFragment extends BaseFragment{
    private PullToRefreshLayout pullToRefreshLayout;
    private GlobalActivityApi globalActivityApi;
    private Button loadingIndicator;
    private ActivityAdapter adapter;
    private ListView listView;
    private HHApiListLoader<in.renvalio.Yuki.data.Activity> activityListLoader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        TrackUtil.trackPageView("timeline.latest");
        final View rootView = inflater.inflate(R.layout.fragment_comment_list, null);

        loadingIndicator = (Button)inflater.inflate(R.layout.btn_loading_indicator, null);
        pullToRefreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.ptrLayout);
        setUpPullToRefreshLayout(pullToRefreshLayout);

        listView = (ListView) rootView.findViewById(R.id.ptrList);
        listView.addFooterView(loadingIndicator, null, false);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                in.renvalio.Yuki.data.Activity act = (in.renvalio.Yuki.data.Activity) adapterView.getAdapter().getItem(i);
                if (act != null) {
                    // No type check before the cast: the API is asked only for type 10001, and
                    // this code treats its related object as an EpComment.
                    EpComment comment = (EpComment)act.getRelatedObject();

                    Intent intent = new Intent(getActivity(), CommentReplyActivity.class);
                    intent.putExtra("commentId", comment.get_id());

                    startActivity(intent);
                }
            }
        });

        loadData(false);
        return rootView;
    }

    @Override
    protected void onRefreshStarted(View view) {
        loadData(true);
    }

    private void loadData(boolean forceReload) {
        CachedData cd = CachedData.readFromDatabase("Comment.Latest.List");
        List<in.renvalio.Yuki.data.Activity> acts = new ArrayList<in.renvalio.Yuki.data.Activity>();
        boolean needNetwork = false;

        if (cd != null) {
            acts = (List<in.renvalio.Yuki.data.Activity>)cd.getData();
            // Example: a cache written 5 minutes ago and not forced gives false, so the cached
            // rows are used; one 11 minutes old gives true. acts is filled from the cache even
            // when it is stale, but it is then not handed on.
            needNetwork |= forceReload | cd.getUpdatedAt() < System.currentTimeMillis() - 600000;
        } else {
            needNetwork = true;
        }

        // Starts at offset 0 with DEFAULT_LIMIT items and requests only type 10001.
        globalActivityApi = new GlobalActivityApi(0, "10001", 0, GlobalActivityApi.DEFAULT_LIMIT);

        adapter = new ActivityAdapter(getActivity(), "timeline.latest");
        adapter.setUpCache("Comment.Latest.List");
        listView.setAdapter(adapter);

        // Unregistering the previous loader keeps a refresh from leaving two loaders that react to
        // the same API results.
        if (activityListLoader != null) {
            NetworkMgr.getInstance().removeOnApiCallFinishedListener(activityListLoader);
        }

        activityListLoader = new HHApiListLoader<in.renvalio.Yuki.data.Activity>(adapter, listView, globalActivityApi);
        activityListLoader.setOnLoadListener(new HHApiListLoader.OnLoadListener() {
            @Override
            public void onStartLoading() {
                // Only the text changes here, not the visibility, so a footer hidden by a previous
                // load stays hidden while loading.
                loadingIndicator.setText(getString(R.string.dataLoading));
            }

            @Override
            public void onLoadingFinished() {
                if (adapter.getCount() == 0) {
                    loadingIndicator.setVisibility(View.VISIBLE);
                    loadingIndicator.setText(getString(R.string.startComment));
                } else {
                    loadingIndicator.setVisibility(View.GONE);
                }
            }

            @Override
            public void onLoadingFailed() {
                loadingIndicator.setVisibility(View.VISIBLE);

                if (NetworkUtils.isNetworkAvailable(YukiApplication.getInstance())) {
                    loadingIndicator.setText(getString(R.string.appServerError));
                } else {
                    loadingIndicator.setText(getString(R.string.networkError));
                }

                pullToRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onLoadingSucceeded() {
                loadingIndicator.setVisibility(View.GONE);
                pullToRefreshLayout.setRefreshing(false);
            }
        });
        NetworkMgr.getInstance().addOnApiCallFinishedListener(activityListLoader);

        // With a fresh cache the loader receives the cached rows before init, and the footer is
        // hidden.
        if (!needNetwork) {
            activityListLoader.setData(acts);
            loadingIndicator.setVisibility(View.GONE);
        }

        activityListLoader.init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the most recently registered loader, matching the registration in loadData.
        NetworkMgr.getInstance().removeOnApiCallFinishedListener(activityListLoader);
    }
}
