package in.renvalio.Yuki.app.picture;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.BoardPopularApi;
import in.renvalio.Yuki.app.BaseActivity;
import in.renvalio.Yuki.data.Board;
import in.renvalio.Yuki.misc.TrackUtil;
import in.renvalio.Yuki.view.PageListView;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.NetworkMgr;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The popular boards, page by page, to follow: where a user who follows few boards finds more.
 */
public class BoardListActivity extends BaseActivity implements NetworkMgr.OnApiCallFinishedListener {
    private final List<Board> boards = new ArrayList<>();
    private BoardListAdapter adapter;
    private PageListView listView;
    private BoardPopularApi boardPopularApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TrackUtil.trackPageView("board.popular");
        setContentView(R.layout.activity_board_list);
        setUpLoadingView();
        ((TextView) findViewById(R.id.naviTextView)).setText(getString(R.string.boardPopularTitle));
        findViewById(R.id.naviBackBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        listView = (PageListView) findViewById(R.id.listView);
        adapter = new BoardListAdapter(this);
        adapter.setListData(boards);
        listView.setAdapter(adapter);
        listView.setLoadNextListener(new PageListView.OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                load(boards.size());
            }
        });

        NetworkMgr.getInstance().addOnApiCallFinishedListener(this);
        listView.loading();
        load(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NetworkMgr.getInstance().removeOnApiCallFinishedListener(this);
    }

    private void load(int offset) {
        boardPopularApi = new BoardPopularApi();
        boardPopularApi.setOffset(offset);
        NetworkMgr.getInstance().startSync(boardPopularApi);
    }

    @Override
    public void onApiCallFinished(ApiCallResponse<?> response) {
        if (response.getApi() != boardPopularApi) {
            return;
        }
        Board[] page = (Board[]) response.getData();
        if (!response.isSucceeded()) {
            loadingIndicatorText.setText(getString(R.string.networkError));
            listView.hideLoadingFooter();
            return;
        }
        loadingIndicator.setVisibility(View.GONE);
        if (page == null || page.length == 0) {
            listView.loadingMoreReachEnd();
        } else {
            boards.addAll(Arrays.asList(page));
            adapter.notifyDataSetChanged();
        }
        listView.loadingMoreFinish();
    }
}
