package in.renvalio.Yuki.app.timeline;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.usepropeller.routable.Router;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.ExpertUserListApi;
import in.renvalio.Yuki.api.GlobalActivityApi;
import in.renvalio.Yuki.app.ActivityListAdapter;
import in.renvalio.Yuki.app.BaseFragment;
import in.renvalio.Yuki.app.CommentReplyActivity;
import in.renvalio.Yuki.app.TopicActivity;
import in.renvalio.Yuki.data.Activity;
import in.renvalio.Yuki.data.CachedData;
import in.renvalio.Yuki.data.DataMgr;
import in.renvalio.Yuki.data.EpComment;
import in.renvalio.Yuki.data.ExpertUser;
import in.renvalio.Yuki.data.Group;
import in.renvalio.Yuki.data.Setting;
import in.renvalio.Yuki.data.TimelinePost;
import in.renvalio.Yuki.data.Topic;
import in.renvalio.Yuki.view.PageListView;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.NetworkMgr;

import java.util.ArrayList;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

/**
 * A page of the timeline tab: the activities of followed users, or the popular or newest ones,
 * page by page. The followed page also recommends users to follow. With "queryCache" the page
 * first shows the first page it cached last time.
 */
public class ActivityListFragment extends BaseFragment implements NetworkMgr.OnApiCallFinishedListener {
    public static final int FOLLOWED = 0;
    public static final int POPULAR = 1;
    public static final int NEWEST = 2;
    /**
     * The kinds that the timeline rows show (pictures and board items have no row there).
     */
    static final String TYPES = "10001,10002,10003,10004,10007,10009,10010,10011,10012,10013";
    private static final String[] CACHE_KEYS = {"Timeline.Followed", "Timeline.Popular", "Timeline.Newest"};

    private int kind;
    private PullToRefreshLayout pullToRefreshLayout;
    private PageListView listView;
    private ActivityListAdapter adapter;
    private GlobalActivityApi activityApi;
    private ExpertUserListApi expertUserApi;
    private boolean fresh;
    private boolean promotionShown;

    public static ActivityListFragment newInstance(int kind, boolean queryCache) {
        ActivityListFragment fragment = new ActivityListFragment();
        Bundle args = new Bundle();
        args.putInt("kind", kind);
        args.putBoolean("queryCache", queryCache);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        kind = getArguments().getInt("kind");
        View view = inflater.inflate(R.layout.fragment_activity_list, container, false);
        pullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.ptrLayout);
        setUpPullToRefreshLayout(pullToRefreshLayout);
        listView = (PageListView) view.findViewById(R.id.listView);

        adapter = new ActivityListAdapter(getActivity(), new ArrayList<Activity>());
        // Others' rows offer to follow their owners; the followed page needs no such button.
        adapter.setDisplayFollowUserButton(kind != FOLLOWED);
        listView.setAdapter(adapter);
        listView.setLoadNextListener(new PageListView.OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                load(adapter.getListData().size(), false);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = parent.getAdapter().getItem(position);
                if (item instanceof Activity) {
                    open((Activity) item);
                }
            }
        });

        NetworkMgr.getInstance().addOnApiCallFinishedListener(this);
        if (getArguments().getBoolean("queryCache")) {
            showCache();
        }
        listView.loading();
        load(0, true);
        if (kind == FOLLOWED) {
            expertUserApi = new ExpertUserListApi();
            NetworkMgr.getInstance().startSync(expertUserApi);
        }
        return view;
    }

    @Override
    protected void onRefreshStarted(View view) {
        listView.loading();
        load(0, true);
    }

    private void load(int offset, boolean fresh) {
        this.fresh = fresh;
        activityApi = new GlobalActivityApi(kind == FOLLOWED ? 1 : 0, TYPES, offset, GlobalActivityApi.DEFAULT_LIMIT);
        activityApi.setHot(kind == POPULAR);
        NetworkMgr.getInstance().startSync(activityApi);
    }

    @SuppressWarnings("unchecked")
    private void showCache() {
        CachedData cache = CachedData.readFromDatabase(CACHE_KEYS[kind]);
        if (cache != null && cache.getData() instanceof ArrayList) {
            ArrayList<Activity> cached = (ArrayList<Activity>) cache.getData();
            adapter.add(cached.toArray(new Activity[cached.size()]));
        }
    }

    private void saveCache(Activity[] activities) {
        CachedData cache = new CachedData();
        ArrayList<Activity> list = new ArrayList<Activity>();
        for (Activity activity : activities) {
            list.add(activity);
        }
        cache.setData(list);
        cache.setUpdatedAt(System.currentTimeMillis());
        DataMgr.getInstance().updateSetting(new Setting(CACHE_KEYS[kind], cache));
    }

    /**
     * The recommended users go where the list promotes, once per list.
     */
    private void showPromotion() {
        if (adapter.getUsers() != null && !promotionShown) {
            promotionShown = true;
            adapter.setDisplayPromotion(true);
        }
    }

    @Override
    public void onApiCallFinished(ApiCallResponse<?> response) {
        if (response.getApi() == expertUserApi) {
            if (response.isSucceeded() && response.getData() != null) {
                adapter.setUsers((ExpertUser[]) response.getData());
                showPromotion();
            }
        } else if (response.getApi() == activityApi) {
            pullToRefreshLayout.setRefreshComplete();
            if (!response.isSucceeded()) {
                listView.loadingMoreFinish();
                if (getActivity() != null) {
                    showToast(getString(R.string.appServerError));
                }
                return;
            }
            Activity[] activities = (Activity[]) response.getData();
            if (fresh) {
                adapter.clear();
                promotionShown = false;
                showPromotion();
                saveCache(activities);
            }
            adapter.add(activities);
            if (activities.length == 0) {
                listView.loadingMoreReachEnd();
            }
            listView.loadingMoreFinish();
        }
    }

    private void open(Activity activity) {
        Object related = activity.getRelatedObject();
        if (related instanceof EpComment) {
            Intent intent = new Intent(getActivity(), CommentReplyActivity.class);
            intent.putExtra("commentId", ((EpComment) related).get_id());
            intent.putExtra("TAG", "timeline");
            startActivity(intent);
        } else if (related instanceof Topic) {
            Intent intent = new Intent(getActivity(), TopicActivity.class);
            intent.putExtra("topicId", ((Topic) related).get_id());
            intent.putExtra("source", "timeline");
            startActivity(intent);
        } else if (related instanceof TimelinePost) {
            Router.sharedRouter().open("post/" + ((TimelinePost) related).get_id());
        } else if (related instanceof Group) {
            Router.sharedRouter().open("group/" + ((Group) related).get_id());
        }
    }

    public void smoothScrollToTop() {
        if (listView != null) {
            listView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        NetworkMgr.getInstance().removeOnApiCallFinishedListener(this);
    }
}
