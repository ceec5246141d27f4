package in.renvalio.Yuki.app;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.GroupSearchApi;
import in.renvalio.Yuki.data.Group;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.NetworkMgr;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Finds groups by a keyword (from the group tabs). A tap on a group found opens it.
 */
public class GroupSearchActivity extends BaseActivity implements View.OnClickListener,
        NetworkMgr.OnApiCallFinishedListener {
    private EditText searchInput;
    private TextView searchPrompt;
    private GroupListAdapter adapter;
    private GroupSearchApi searchApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_search);
        NetworkMgr.getInstance().addOnApiCallFinishedListener(this);

        findViewById(R.id.naviBackBtn).setOnClickListener(this);
        findViewById(R.id.searchBtn).setOnClickListener(this);
        searchPrompt = (TextView) findViewById(R.id.searchPrompt);
        searchInput = (EditText) findViewById(R.id.searchInput);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });

        adapter = new GroupListAdapter(this);
        ListView listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GroupListAdapter.openGroup(GroupSearchActivity.this, (Group) parent.getAdapter().getItem(position));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NetworkMgr.getInstance().removeOnApiCallFinishedListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.naviBackBtn:
                finish();
                break;
            case R.id.searchBtn:
                search();
                break;
        }
    }

    /**
     * Searches for the trimmed keyword; an empty one searches nothing.
     */
    private void search() {
        String keyword = searchInput.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        adapter.setListData(null);
        searchPrompt.setText(R.string.dataLoading);
        searchPrompt.setVisibility(View.VISIBLE);
        searchApi = new GroupSearchApi(keyword);
        NetworkMgr.getInstance().startSync(searchApi);
    }

    @Override
    public void onApiCallFinished(ApiCallResponse<?> response) {
        // Only the answer to the latest search counts.
        if (response.getApi() != searchApi) {
            return;
        }
        if (!response.isSucceeded()) {
            searchPrompt.setText(R.string.appServerError);
            return;
        }
        Group[] groups = (Group[]) response.getData();
        adapter.setListData(groups == null ? null : new ArrayList<Group>(Arrays.asList(groups)));
        if (adapter.getCount() == 0) {
            searchPrompt.setText(R.string.puddingNoResult);
        } else {
            searchPrompt.setVisibility(View.GONE);
        }
    }
}
