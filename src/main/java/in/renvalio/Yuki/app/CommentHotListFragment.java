/*
 * Lists popular activities, both topics and comments, in a pull-to-refresh list. commentTypes
 * picks the variant: "10002" uses the "Topic.Hot.List" cache and topic tracking tags, and any
 * other value uses the "Comment.Hot.List" cache and the popular-activity tags. loadData judges
 * from the cached copy's age whether a network load is needed, then builds a new
 * GlobalActivityApi, ActivityAdapter and HHApiListLoader and registers the loader with NetworkMgr.
 * Tapping a row opens TopicActivity or CommentReplyActivity, depending on the activity type.
 * setCommentTypes must be called before the view is created, because onCreateView and loadData
 * read the field.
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
import in.renvalio.Yuki.data.Topic;
import in.renvalio.Yuki.misc.TrackUtil;
import in.renvalio.peterson.network.NetworkMgr;
import in.renvalio.peterson.network.NetworkUtils;
import in.renvalio.peterson.view.HHApiListLoader;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public class CommentHotListFragment extends BaseFragment{
    private PullToRefreshLayout pullToRefreshLayout;
    private GlobalActivityApi globalActivityApi;
    private Button loadingIndicator;
    private ActivityAdapter adapter;
    private ListView listView;
    /**
     * Null or a type list passed straight to GlobalActivityApi; exactly "10002" selects the topic
     * variant.
     */
    private String commentTypes;

    private HHApiListLoader<in.renvalio.Yuki.data.Activity> activityListLoader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Same test as in loadData and the click handler; a value such as "10001" falls into the
        // popular-activity branch.
        if(commentTypes != null && commentTypes.equals("10002")){
            TrackUtil.trackEvent("group.topic.recommended", "pv");
        }else {
            TrackUtil.trackEvent("activity.popular", "pv");
        }

        final View rootView = inflater.inflate(R.layout.fragment_comment_list, null);

        loadingIndicator = (Button)inflater.inflate(R.layout.btn_loading_indicator, null);
        pullToRefreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.ptrLayout);
        setUpPullToRefreshLayout(pullToRefreshLayout);

        listView = (ListView) rootView.findViewById(R.id.ptrList);
        listView.addFooterView(loadingIndicator, null, false);
        listView.setOverscrollHeader(null);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        listView.setCacheColorHint(getResources().getColor(R.color.transparent));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                in.renvalio.Yuki.data.Activity act = (in.renvalio.Yuki.data.Activity) adapterView.getAdapter().getItem(i);
                if (act != null) {
                    // 10002: topic activity, 10001: comment activity
                    if(act.getType() == 10002) {
                        // The cast relies on a type-10002 activity carrying a Topic as its related
                        // object, just as type 10001 below relies on an EpComment.
                        Topic topic = (Topic)act.getRelatedObject();

                        TrackUtil.trackEvent("timeline.follow", "topic." + topic.get_id() + ".click");
                        Intent intent = new Intent(getActivity(), TopicActivity.class);
                        intent.putExtra("topicId", topic.get_id());

                        if(commentTypes != null && commentTypes.equals("10002")){
                            intent.putExtra("TAG", "group.topic.recommended");
                        }else {
                            intent.putExtra("TAG", "activity.popular");
                        }
                        startActivity(intent);
                    }else if(act.getType() == 10001) {
                        EpComment comment = (EpComment) act.getRelatedObject();

                        TrackUtil.trackEvent("timeline.follow", "comment." + comment.get_id() + ".click");
                        Intent intent = new Intent(getActivity(), CommentReplyActivity.class);
                        intent.putExtra("commentId", comment.get_id());
                        // The comment branch always passes "activity.popular" as TAG, even in the
                        // topic variant.
                        intent.putExtra("TAG", "activity.popular");

                        startActivity(intent);
                    }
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
        CachedData cd;
        List<in.renvalio.Yuki.data.Activity> acts = new ArrayList<in.renvalio.Yuki.data.Activity>();
        boolean needNetwork = false;

        // A network load is needed when there is no cache entry, when the refresh is forced, or
        // when the cache is older than 3600000 ms (one hour). For example, a cache written 30
        // minutes ago gives false on first display, so the cached list is used, and true on
        // pull-to-refresh. The non-short-circuit | operators evaluate every operand.
        if(commentTypes != null && commentTypes.equals("10002")){
            cd = CachedData.readFromDatabase("Topic.Hot.List");
            if (cd != null) {
                acts = (List<in.renvalio.Yuki.data.Activity>)cd.getData();
                needNetwork |= forceReload | cd.getUpdatedAt() < System.currentTimeMillis() - 3600000;
            } else {
                needNetwork = true;
            }
        }else {
            cd = CachedData.readFromDatabase("Comment.Hot.List");
            if (cd != null) {
                acts = (List<in.renvalio.Yuki.data.Activity>)cd.getData();
                needNetwork |= forceReload | cd.getUpdatedAt() < System.currentTimeMillis() - 3600000;
            } else {
                needNetwork = true;
            }
        }

        // With no type filter both activity types, 10001 and 10002, are requested; otherwise the
        // string is sent as given.
        if(commentTypes == null){
            globalActivityApi = new GlobalActivityApi(0, "10001,10002", 0, GlobalActivityApi.DEFAULT_LIMIT);
        }else {
            globalActivityApi = new GlobalActivityApi(0, commentTypes, 0, GlobalActivityApi.DEFAULT_LIMIT);
        }
        globalActivityApi.setHot(true);

        if(commentTypes != null && commentTypes.equals("10002")){
            adapter = new ActivityAdapter(getActivity(), "topic.hot");
            adapter.setTAG("group.topic.recommended");
            // The adapter gets the same cache key that was read above for this variant.
            adapter.setUpCache("Topic.Hot.List");
        }else {
            adapter = new ActivityAdapter(getActivity(), "timeline.hot");
            adapter.setTAG("activity.popular");
            adapter.setUpCache("Comment.Hot.List");
        }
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

        // The cached list and the hidden footer are applied only when the cache is fresh enough
        // and no forced refresh was asked for; otherwise acts is never passed to the loader.
        if (!needNetwork) {
            loadingIndicator.setVisibility(View.GONE);
            activityListLoader.setData(acts);
        }
        activityListLoader.init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NetworkMgr.getInstance().removeOnApiCallFinishedListener(activityListLoader);
    }

    /**
     * Has an effect only if called before onCreateView, because the first loadData runs there.
     */
    public void setCommentTypes(String types){
        this.commentTypes = types;
    }
}
