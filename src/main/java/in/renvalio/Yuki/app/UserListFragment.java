/*
 * Shows a paged list of users from an injected list API, with a pull-to-refresh header and a
 * footer button that serves as both the loading message and the error message. onCreateView binds
 * the adapter to the fragment's users list, builds the views and calls loadUsers. loadUsers
 * attaches an HHApiListLoader to the adapter, list and API and registers it with the shared
 * NetworkMgr. The loader's callbacks set the footer text and stop the refresh spinner. The API is
 * used as soon as the view is created, so call setUserListApi before then.
 */
package in.renvalio.Yuki.app;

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
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.misc.TrackUtil;
import in.renvalio.peterson.api.AbsListApi;
import in.renvalio.peterson.network.NetworkMgr;
import in.renvalio.peterson.network.NetworkUtils;
import in.renvalio.peterson.view.HHApiListLoader;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public class UserListFragment extends BaseFragment {
    private ListView listView;
    private UserListAdapter userListAdapter;
    /**
     * Handed to the adapter in onCreateView; nothing else in this class writes to it.
     */
    private List<User> users = new ArrayList<>();
    private Button loadingIndicator;
    private HHApiListLoader<User> userListLoader;
    private AbsListApi<User> userListApi;
    /**
     * Passed as the first argument of every click tracking event.
     */
    private String pv;
    private PullToRefreshLayout pullToRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        userListAdapter = new UserListAdapter(getActivity());
        userListAdapter.setListData(users);

        loadingIndicator = (Button) inflater.inflate(R.layout.btn_loading_indicator, null);
        View view = inflater.inflate(R.layout.fragment_user_list, null);

        pullToRefreshLayout = (PullToRefreshLayout)view.findViewById(R.id.ptrLayout);
        setUpPullToRefreshLayout(pullToRefreshLayout);

        listView = (ListView) view.findViewById(R.id.listView);
        // Added as not selectable, so the loading footer does not act as a clickable row.
        listView.addFooterView(loadingIndicator, null, false);
        listView.setAdapter(userListAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Read through parent's adapter rather than userListAdapter because adding a
                // footer makes ListView wrap the adapter, and positions follow that wrapper.
                User user = (User) (parent.getAdapter().getItem(position));
                // Only a real user opens the route "user/<id>", with the user object passed in the
                // bundle; the click is tracked either way.
                if (user != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("user", user);
                    String url = "user/" + user.get_id();
                    Router.sharedRouter().open(url, bundle);
                }

                TrackUtil.trackEvent(pv, "user.click");
            }
        });

        loadUsers();
        return view;
    }

    public void setUserListApi(AbsListApi<User> userListApi) {
        this.userListApi = userListApi;
    }

    private void loadUsers() {
        // Unregisters the previous loader first, so a refresh does not leave two loaders both
        // answering NetworkMgr results.
        if (userListLoader != null)
            NetworkMgr.getInstance().removeOnApiCallFinishedListener(userListLoader);

        userListLoader = new HHApiListLoader<User>(userListAdapter, listView, userListApi);
        userListLoader.setOnLoadListener(new HHApiListLoader.OnLoadListener() {
            @Override
            public void onLoadingFailed() {
                loadingIndicator.setVisibility(View.VISIBLE);
                pullToRefreshLayout.setRefreshing(false);
                // With a connection present the failure is shown as a server error, otherwise as a
                // network error.
                if (NetworkUtils.isNetworkAvailable(YukiApplication.getInstance())) {
                    loadingIndicator.setText(getString(R.string.appServerError));
                } else {
                    loadingIndicator.setText(getString(R.string.networkError));
                }
            }

            @Override
            public void onLoadingFinished() {
                pullToRefreshLayout.setRefreshing(false);
                // An empty adapter after loading keeps the footer visible with the no-result text
                // instead of hiding it.
                if (userListAdapter.getCount() == 0) {
                    loadingIndicator.setVisibility(View.VISIBLE);
                    loadingIndicator.setText(getString(R.string.puddingNoResult));
                } else {
                    userListAdapter.notifyDataSetChanged();
                    loadingIndicator.setVisibility(View.GONE);
                }
            }

            @Override
            public void onLoadingSucceeded() {
                pullToRefreshLayout.setRefreshing(false);
                loadingIndicator.setVisibility(View.GONE);
            }

            @Override
            public void onStartLoading() {
                loadingIndicator.setText(getString(R.string.dataLoading));
            }
        });

        // Stays registered until the next loadUsers call or onDestroyView removes it.
        NetworkMgr.getInstance().addOnApiCallFinishedListener(userListLoader);
        userListLoader.init();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the shared NetworkMgr from calling into a loader whose list view is gone.
        NetworkMgr.getInstance().removeOnApiCallFinishedListener(userListLoader);
    }

    @Override
    protected void onRefreshStarted(View view) {
        // Resets paging to offset 0 so the refresh fetches from the start, sends the request, then
        // rebuilds the loader through loadUsers.
        userListApi.setOffset(0);
        NetworkMgr.getInstance().startSync(userListApi);
        loadUsers();
    }

    public void setPv(String pv) {
        this.pv = pv;
    }

    public String getPv() {
        return pv;
    }
}
