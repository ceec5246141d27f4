package in.renvalio.Yuki.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.api.GroupJoinedApi;
import in.renvalio.Yuki.api.GroupRecommendedApi;
import in.renvalio.Yuki.api.GroupReviewApi;
import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.data.Group;
import in.renvalio.Yuki.data.User;
import in.renvalio.peterson.api.AbsListApi;
import in.renvalio.peterson.network.NetworkMgr;
import in.renvalio.peterson.network.NetworkUtils;
import in.renvalio.peterson.view.HHApiListLoader;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

/**
 * One tab of the group tabs: the recommended groups, the groups the signed-in user has joined,
 * or the groups waiting for review. A tap opens the group (a group under review on its review
 * page); pulling down reloads the list.
 */
public class GroupListFragment extends BaseFragment {
    public static final int TYPE_RECOMMENDED = 0;
    public static final int TYPE_JOINED = 1;
    public static final int TYPE_REVIEW = 2;

    private int type;
    private ListView listView;
    private PullToRefreshLayout pullToRefreshLayout;
    private GroupListAdapter adapter;
    private HHApiListLoader<Group> listLoader;

    public static GroupListFragment newInstance(int type) {
        GroupListFragment fragment = new GroupListFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_group_list, container, false);
        type = getArguments().getInt("type");
        setUpLoadingView(view);
        pullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.ptrLayout);
        setUpPullToRefreshLayout(pullToRefreshLayout);
        listView = (ListView) view.findViewById(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GroupListAdapter.openGroup(getActivity(), (Group) parent.getAdapter().getItem(position));
            }
        });
        loadGroupList();
        return view;
    }

    @Override
    protected void onRefreshStarted(View view) {
        loadGroupList();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        NetworkMgr.getInstance().removeOnApiCallFinishedListener(listLoader);
    }

    private AbsListApi<Group> createApi() {
        switch (type) {
            case TYPE_JOINED:
                User user = DataReader.getInstance().getCurrentUser();
                return user == null ? null : new GroupJoinedApi(user.get_id());
            case TYPE_REVIEW:
                return new GroupReviewApi();
            default:
                return new GroupRecommendedApi();
        }
    }

    private void loadGroupList() {
        adapter = new GroupListAdapter(getActivity());
        listView.setAdapter(adapter);
        NetworkMgr.getInstance().removeOnApiCallFinishedListener(listLoader);
        AbsListApi<Group> api = createApi();
        if (api == null) {
            showMessage(getString(R.string.loginReminderDefault));
            return;
        }
        listLoader = new HHApiListLoader<Group>(adapter, listView, api);
        NetworkMgr.getInstance().addOnApiCallFinishedListener(listLoader);
        listLoader.setOnLoadListener(new HHApiListLoader.OnLoadListener() {
            @Override
            public void onStartLoading() {
            }

            @Override
            public void onLoadingSucceeded() {
                pullToRefreshLayout.setRefreshing(false);
                if (adapter.getCount() > 0) {
                    loadingIndicator.setVisibility(View.GONE);
                }
            }

            @Override
            public void onLoadingFinished() {
                if (adapter.getCount() == 0) {
                    showMessage(getString(type == TYPE_JOINED ? R.string.groupJoinedEmpty : R.string.puddingNoResult));
                }
            }

            @Override
            public void onLoadingFailed() {
                showMessage(getString(NetworkUtils.isNetworkAvailable(YukiApplication.getInstance())
                        ? R.string.appServerError : R.string.networkError));
            }
        });
        listLoader.init();
    }

    /**
     * Shows the text in place of the loading spinner.
     */
    private void showMessage(String text) {
        pullToRefreshLayout.setRefreshing(false);
        loadingIndicator.setVisibility(View.VISIBLE);
        loadingImage.setVisibility(View.GONE);
        loadingIndicatorText.setText(text);
    }
}
