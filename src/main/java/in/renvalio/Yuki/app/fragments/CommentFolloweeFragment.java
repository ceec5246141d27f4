/*
 * Shows the signed-in user's followed-activity timeline as a pull-to-refresh list, or a tip page
 * with an invite button when no user is signed in. onCreateView reads the current user and builds
 * the tip page each time, then either returns that page or builds the list and calls loadData.
 * loadData reads a cached activity list, decides whether a network fetch is needed, and builds a
 * fresh adapter and a list loader bound to one GlobalActivityApi request. The loader is registered
 * with NetworkMgr, and the previous loader is unregistered on each reload and in onDestroy.
 * Tapping a row opens a topic, a comment reply or a picture screen, depending on the activity's
 * type code.
 */
package in.renvalio.Yuki.app.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.usepropeller.routable.Router;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.api.GlobalActivityApi;
import in.renvalio.Yuki.app.ActivityAdapter;
import in.renvalio.Yuki.app.BaseFragment;
import in.renvalio.Yuki.app.CommentReplyActivity;
import in.renvalio.Yuki.app.InviteFriendActivity;
import in.renvalio.Yuki.app.TopicActivity;
import in.renvalio.Yuki.data.Activity;
import in.renvalio.Yuki.data.CachedData;
import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.data.EpComment;
import in.renvalio.Yuki.data.Picture;
import in.renvalio.Yuki.data.Topic;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.data.deserializer.DeserializerUtils;
import in.renvalio.Yuki.misc.StringUtil;
import in.renvalio.Yuki.misc.TrackUtil;
import in.renvalio.peterson.network.NetworkMgr;
import in.renvalio.peterson.network.NetworkUtils;
import in.renvalio.peterson.view.HHApiListLoader;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public class CommentFolloweeFragment extends BaseFragment {
    private ListView listView;
    private LayoutInflater layoutInflater;
    private Button loadingIndicator;
    private PullToRefreshLayout pullToRefreshLayout;

    private ActivityAdapter adapter;
    /**
     * Kept so the exact instance registered with NetworkMgr can be removed again, both when
     * loadData replaces it and in onDestroy.
     */
    private HHApiListLoader<Activity> activityListLoader;
    private View tippage;
    /**
     * Supplied by the host through the setter. It is read only when loadData builds the adapter,
     * so a value set later reaches the adapter only on the next load or refresh.
     */
    private View.OnClickListener gotoHotListener;
    /**
     * Read once in onCreateView. loadData dereferences it, and loadData runs only on the path
     * where it is non-null, because the list and pull-to-refresh views are built only there.
     */
    private User currentUser;

    private GlobalActivityApi globalActivityApi;

    public CommentFolloweeFragment() {
    }

    public void setGotoHotListener(View.OnClickListener gotoHotListener) {
        this.gotoHotListener = gotoHotListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        TrackUtil.trackEvent("activity.followed", "pv");

        layoutInflater = inflater;
        currentUser = DataReader.getInstance().getCurrentUser();

        // Built on every call, even when the list is shown. It must come after layoutInflater is
        // assigned, because showTipPage inflates with that field.
        showTipPage();
        View v;

        if (currentUser == null) {
            v = tippage;
        } else {
            v = initView();
            loadData(false);
        }

        return v;
    }

    private View initView() {
        View v = layoutInflater.inflate(R.layout.fragment_comment_list, null);
        loadingIndicator = (Button) layoutInflater.inflate(R.layout.btn_loading_indicator, null);

        pullToRefreshLayout = (PullToRefreshLayout) v.findViewById(R.id.ptrLayout);
        setUpPullToRefreshLayout(pullToRefreshLayout);

        listView = (ListView) v.findViewById(R.id.ptrList);
        // The button sits under the rows as a non-selectable footer with null data and shows the
        // loading or error text.
        listView.addFooterView(loadingIndicator, null, false);
        listView.setOverscrollHeader(null);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        listView.setCacheColorHint(getResources().getColor(R.color.transparent));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Reading the item through the view's own adapter keeps position i aligned with
                // the list's wrapped adapter, which also counts the footer. That footer's data is
                // null, so a null item ends the handler.
                Activity activity = (Activity)adapterView.getAdapter().getItem(i);

                if (activity == null)
                    return;

                // 10002: topic, 10001: episode comment, 10005: picture
                if (activity.getType() == 10002) {
                    // The cast relies on the related object for this type code already being a
                    // Topic.
                    Topic topic = (Topic)activity.getRelatedObject();
                    TrackUtil.trackEvent("timeline.follow", "topic." + topic.get_id() + ".click");
                    Intent intent = new Intent(getActivity(), TopicActivity.class);
                    intent.putExtra("topicId", topic.get_id());
                    startActivity(intent);
                } else if (activity.getType() == 10001) {
                    EpComment comment = (EpComment)activity.getRelatedObject();
                    TrackUtil.trackEvent("timeline.follow", "comment." + comment.get_id() + ".click");
                    Intent intent = new Intent(getActivity(), CommentReplyActivity.class);
                    intent.putExtra("commentId", comment.get_id());
                    startActivity(intent);
                } else if (activity.getType() == 10005) {
                    // Unlike the two branches above, the related object is converted with the
                    // shared mapper instead of being cast, so a generic decoded value also yields
                    // a Picture.
                    Picture picture = DeserializerUtils.DEFAULT_OBJECT_MAPPER.convertValue(activity.getRelatedObject(), Picture.class);
                    if (picture != null)
                        Router.sharedRouter().open("picture/" + picture.get_id());
                }
            }
        });

        return v;
    }

    @Override
    protected void onRefreshStarted(View view) {
        // force is true, so a pull always refetches regardless of cache age.
        loadData(true);
    }

    private void loadData(boolean force) {
        // Same key that the adapter is told to cache under below, so data the adapter stores is
        // what the next loadData reads back.
        CachedData activityListCache = CachedData.readFromDatabase("Comment.Follow.List");
        List<Activity> activityList = new ArrayList<Activity>();
        boolean load = true;

        if (activityListCache != null) {
            activityList = (List<Activity>) activityListCache.getData();
            // Fetch when forced or when the cache is older than one hour (60*60*1000 = 3,600,000
            // ms). Example: cache updated 30 minutes ago and not forced gives load false, so the
            // cached list is shown with no request.
            load = force | activityListCache.getUpdatedAt() < System.currentTimeMillis() - 60 * 60 * 1000;
        }

        // The activity type codes are joined with commas into a single filter string for the
        // request.
        globalActivityApi = new GlobalActivityApi(1,
                StringUtil.implode(",", Integer.valueOf(10001),
                        Integer.valueOf(10002), Integer.valueOf(10004), Integer.valueOf(10003),
                        Integer.valueOf(10005)),
                0, 20);

        // A new adapter replaces the list's previous one on every load, so a refresh starts from
        // empty adapter data.
        adapter = new ActivityAdapter(getActivity(), "timeline.follow");
        adapter.setUpCache("Comment.Follow.List");
        adapter.setFollowActivityList(true);
        // Users with fewer than five followers get the tip row enabled from the start.
        if (currentUser.getFollowerCount() < 5)
            adapter.setTipShown(true);
        adapter.setGotoListener(gotoHotListener);
        listView.setAdapter(adapter);

        // Unregistering the old loader stops it from also receiving results once the new loader is
        // registered.
        if (activityListLoader != null)
            NetworkMgr.getInstance().removeOnApiCallFinishedListener(activityListLoader);
        activityListLoader = new HHApiListLoader<Activity>(adapter, listView, globalActivityApi);
        activityListLoader.setOnLoadListener(new HHApiListLoader.OnLoadListener() {
            @Override
            public void onLoadingFailed() {
                // The footer stays visible as an error line. It shows a server-error message when
                // the device has a network and a network-error message otherwise, and the refresh
                // spinner is stopped.
                loadingIndicator.setVisibility(View.VISIBLE);
                if (NetworkUtils.isNetworkAvailable(YukiApplication.getInstance()))
                    loadingIndicator.setText(getString(R.string.appServerError));
                else
                    loadingIndicator.setText(getString(R.string.networkError));
                pullToRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onLoadingFinished() {
                // An empty result enables the tip and adds one blank Activity, so the adapter has
                // a row in which to render the tip.
                if (adapter.getCount() == 0) {
                    adapter.setTipShown(true);
                    adapter.getListData().add(new Activity());
                    loadingIndicator.setVisibility(View.GONE);
                } else {
                    loadingIndicator.setVisibility(View.GONE);
                }
            }

            @Override
            public void onLoadingSucceeded() {
                loadingIndicator.setVisibility(View.GONE);
                pullToRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onStartLoading() {
                loadingIndicator.setText(getString(R.string.dataLoading));
            }
        });
        NetworkMgr.getInstance().addOnApiCallFinishedListener(activityListLoader);
        // With a fresh cache, the cached list is handed to the loader and the footer is hidden
        // before init.
        if (!load) {
            loadingIndicator.setVisibility(View.GONE);
            activityListLoader.setData(activityList);
        }
        activityListLoader.init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NetworkMgr.getInstance().removeOnApiCallFinishedListener(activityListLoader);
    }

    private void showTipPage() {
        View v = layoutInflater.inflate(R.layout.timeline_tip_no_login, null);
        Button button = (Button)v.findViewById(R.id.tip_invite);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent is built with the application context and started from the hosting
                // activity.
                Intent intent = new Intent(getActivity().getApplicationContext(), InviteFriendActivity.class);
                getActivity().startActivity(intent);
            }
        });
        tippage = v;
    }
}
