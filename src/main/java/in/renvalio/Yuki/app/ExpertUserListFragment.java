/*
 * Shows expert users in a list, fetching them through the network manager and opening a user's
 * page on tap. The fragment listens for API results while its view exists and starts one list
 * request whose offset is the number of users it already holds. Each non-empty reply is appended
 * to its own list before that list is handed to the adapter. Replies are matched to the request by
 * object identity, so results of other calls are ignored.
 */
package in.renvalio.Yuki.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.usepropeller.routable.Router;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.ExpertUserListApi;
import in.renvalio.Yuki.data.ExpertUser;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.NetworkMgr;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ExpertUserListFragment extends BaseFragment implements AdapterView.OnItemClickListener, NetworkMgr.OnApiCallFinishedListener {

    private ListView listView;
    private ExpertUserListAdapter expertUserListAdapter;
    private ExpertUserListApi expertUserListApi;
    private List<ExpertUser> expertUsers;

    public ExpertUserListFragment() {
        super();
        // Accumulates every user received; its size serves as the paging offset.
        expertUsers = new ArrayList<ExpertUser>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Paired with the removal in onDestroyView so results stop arriving once the view is gone.
        NetworkMgr.getInstance().addOnApiCallFinishedListener(this);

        expertUserListAdapter = new ExpertUserListAdapter(getActivity());

        View view = inflater.inflate(R.layout.fragment_expert_user_list, null);

        listView = (ListView) view.findViewById(R.id.expertUserListView);
        listView.setOnItemClickListener(this);

        loadExpertUser();

        return view;
    }

    @Override
    public void onDestroyView() {
        NetworkMgr.getInstance().removeOnApiCallFinishedListener(this);
        super.onDestroyView();
    }

    private void loadExpertUser() {
        expertUserListApi = new ExpertUserListApi();
        // The offset equals the users already loaded: 0 on the first load, 20 if 20 are held.
        expertUserListApi.setOffset(this.expertUsers.size());
        NetworkMgr.getInstance().startSync(expertUserListApi);
    }

    private void setUpList() {
        expertUserListAdapter.setListData(this.expertUsers);
        // The adapter is attached only here, after the first non-empty reply; until then the list
        // view has no adapter.
        listView.setAdapter(expertUserListAdapter);
        expertUserListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        ExpertUser expertUser = (ExpertUser) adapterView.getAdapter().getItem(position);
        Bundle args = new Bundle();
        // The user object travels in the bundle under "user" while the route path carries its id.
        args.putSerializable("user", expertUser.getUser());
        Router.sharedRouter().open("user/" + expertUser.getUser().get_id(), args);
    }

    @Override
    public void onApiCallFinished(ApiCallResponse<?> response) {
        if (response.getApi() == expertUserListApi) {
            if (response.getData() != null) {
                ExpertUser[] expertUserArray = (ExpertUser[]) response.getData();
                // An empty array leaves both the list and the view untouched.
                if (expertUserArray.length > 0) {
                    expertUsers.addAll(Arrays.asList(expertUserArray));
                    setUpList();
                }
            }
        }
    }
}
