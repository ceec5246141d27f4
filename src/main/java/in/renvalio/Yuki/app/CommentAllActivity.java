/*
 * Shows every comment for one anime, identified by the "animeId" intent extra, in a
 * pull-to-refresh list whose footer button also serves as a status line. onCreate records a page
 * view and builds the views. initView wires navigation and row taps, then calls loadComment.
 * loadComment rebuilds the adapter, the API object and the HHApiListLoader from scratch, and a
 * pull-to-refresh repeats that rebuild. The current loader is registered with the NetworkMgr
 * singleton, so it must be unregistered before it is replaced and when the activity is destroyed.
 */
package in.renvalio.Yuki.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.api.CommentAllApi;
import in.renvalio.Yuki.data.EpComment;
import in.renvalio.Yuki.misc.TrackUtil;
import in.renvalio.peterson.network.NetworkMgr;
import in.renvalio.peterson.network.NetworkUtils;
import in.renvalio.peterson.view.HHApiListLoader;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public class CommentAllActivity extends BaseActivity {
    private PullToRefreshLayout pullToRefreshLayout;
    private Button loadingIndicator;
    private EpisodeCommentAdapter adapter;
    private ListView listView;

    private CommentAllApi commentAllApi;
    private HHApiListLoader<EpComment> listLoader;
    private String animeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_all);

        // May be null if the starting intent carried no such extra; it is passed unchanged to
        // tracking and to CommentAllApi.
        animeId = getIntent().getStringExtra("animeId");

        TrackUtil.trackEvent("ep.comment", "pv", animeId, 0L);
        initView();
    }

    private void initView() {
        findViewById(R.id.naviBackBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommentAllActivity.this.finish();
            }
        });

        TextView titleTextView = (TextView) findViewById(R.id.naviTextView);
        titleTextView.setText(getString(R.string.allComment));

        //init list view
        loadingIndicator = (Button)getLayoutInflater().inflate(R.layout.btn_loading_indicator, null);
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.ptrLayout);
        setUpPullToRefreshLayout(pullToRefreshLayout);

        listView = (ListView) findViewById(R.id.ptrList);
        // Added before loadComment sets any adapter; passing isSelectable false keeps the footer
        // from being clickable.
        listView.addFooterView(loadingIndicator, null, false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // getAdapter returns the list's adapter including the footer, so the item may be
                // null; only a real comment opens CommentReplyActivity, with episodePage set to
                // false.
                EpComment comment = (EpComment) adapterView.getAdapter().getItem(i);
                if (comment != null) {
                    TrackUtil.trackEvent("ep", "comment.module_comment.click");
                    Intent intent = new Intent(CommentAllActivity.this, CommentReplyActivity.class);
                    intent.putExtra("commentId", comment.get_id());
                    intent.putExtra("episodePage", false);

                    startActivity(intent);
                }
            }
        });

        loadComment();
    }

    @Override
    protected void onRefreshStarted(View view) {
        loadComment();
    }

    private void loadComment() {
        // A new adapter on each call drops the rows of the previous load, so a refresh starts from
        // an empty list.
        adapter = new EpisodeCommentAdapter(this, true);
        adapter.setTAG("ep.comment");

        listView.setAdapter(adapter);

        commentAllApi = new CommentAllApi(animeId);

        // Without unregistering, the old loader would keep receiving API results after a refresh
        // and could feed an adapter that is no longer shown.
        if (listLoader != null) {
            NetworkMgr.getInstance().removeOnApiCallFinishedListener(listLoader);
        }

        listLoader = new HHApiListLoader<EpComment>(adapter, listView, commentAllApi);
        listLoader.setOnLoadListener(new HHApiListLoader.OnLoadListener() {
            @Override
            public void onStartLoading() {
                loadingIndicator.setVisibility(View.VISIBLE);
                loadingIndicator.setText(getString(R.string.dataLoading));
            }

            @Override
            public void onLoadingFinished() {
                // An empty result keeps the footer visible as a prompt (the startComment string)
                // instead of hiding it.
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

                // Connectivity decides the message: with a network the failure is reported as a
                // server error, without one as a network error.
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
        NetworkMgr.getInstance().addOnApiCallFinishedListener(listLoader);
        listLoader.init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in loadComment; listLoader holds the most recently
        // registered loader.
        NetworkMgr.getInstance().removeOnApiCallFinishedListener(listLoader);
    }

}
