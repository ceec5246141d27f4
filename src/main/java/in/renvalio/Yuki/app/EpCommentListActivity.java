package in.renvalio.Yuki.app;

import android.os.Bundle;
import android.view.View;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.EpAPI;
import in.renvalio.Yuki.apiv2.BaseApiListener;
import in.renvalio.Yuki.app.ep.EpCommentListAdapter;
import in.renvalio.Yuki.benchmark.RetrofitAdapter;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.EpComment;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.view.PageListView;

/**
 * The hot comments of an episode (extra "epId"), 20 a page, those the current user may see.
 */
public class EpCommentListActivity extends BaseActivity {
    private static final int PAGE_SIZE = 20;

    private String epId;
    private PageListView listView;
    private EpCommentListAdapter adapter;
    private int offset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ep_comment_list);

        epId = getIntent().getStringExtra("epId");
        findViewById(R.id.naviBackBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView = (PageListView) findViewById(R.id.listView);
        adapter = new EpCommentListAdapter(this);
        listView.setAdapter(adapter);
        listView.setLoadNextListener(new PageListView.OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                loadComments();
            }
        });
        listView.loading();
        loadComments();
    }

    private void loadComments() {
        RetrofitAdapter.getInstance().create(EpAPI.class).findCommentsOrderByHot(epId, offset, PAGE_SIZE,
                new BaseApiListener<EpComment[]>() {
                    @Override
                    protected void onApiSuccess(EpComment[] comments) {
                        listView.loadingMoreFinish();
                        if (comments == null || comments.length == 0) {
                            listView.loadingMoreReachEnd();
                            return;
                        }
                        offset += comments.length;
                        User currentUser = User.current();
                        for (EpComment comment : comments) {
                            if (comment != null && comment.validForDisplay(currentUser)
                                    && !adapter.getData().contains(comment)) {
                                adapter.add(comment);
                            }
                        }
                        if (comments.length < PAGE_SIZE) {
                            listView.loadingMoreReachEnd();
                        }
                    }

                    @Override
                    protected void onApiFailure(ApiErrorMessage errorMessage) {
                        listView.loadingMoreFinish();
                        listView.loadingMoreReachEnd();
                    }
                });
    }
}
