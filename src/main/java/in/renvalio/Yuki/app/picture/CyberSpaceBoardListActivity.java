package in.renvalio.Yuki.app.picture;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.apiv2.BaseApiListener;
import in.renvalio.Yuki.apiv2.BoardAPI;
import in.renvalio.Yuki.app.BaseActivity;
import in.renvalio.Yuki.benchmark.RetrofitAdapter;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.Board;
import in.renvalio.Yuki.misc.TrackUtil;
import in.renvalio.Yuki.view.PageListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * All the boards, page by page, as the discovery page lists them (its first four are the
 * discovery page's covers), each to follow.
 */
public class CyberSpaceBoardListActivity extends BaseActivity {
    private static final int PAGE_SIZE = 20;

    private final List<Board> boards = new ArrayList<>();
    private BoardListAdapter adapter;
    private PageListView listView;
    private BoardAPI boardAPI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TrackUtil.trackPageView("board.all");
        setContentView(R.layout.activity_board_list);
        setUpLoadingView();
        ((TextView) findViewById(R.id.naviTextView)).setText(getString(R.string.discoveryBoards));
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
                load();
            }
        });

        boardAPI = RetrofitAdapter.getInstance().create(BoardAPI.class);
        listView.loading();
        load();
    }

    private void load() {
        boardAPI.findBoard(PAGE_SIZE, boards.size(), new BaseApiListener<Board[]>() {
            @Override
            protected void onApiSuccess(Board[] page) {
                loadingIndicator.setVisibility(View.GONE);
                if (page == null || page.length == 0) {
                    listView.loadingMoreReachEnd();
                } else {
                    boards.addAll(Arrays.asList(page));
                    adapter.notifyDataSetChanged();
                }
                listView.loadingMoreFinish();
            }

            @Override
            protected void onApiFailure(ApiErrorMessage msg) {
                loadingIndicatorText.setText(getString(R.string.networkError));
                listView.hideLoadingFooter();
            }
        });
    }
}
