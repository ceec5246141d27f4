/*
 * Lists gamblings for one anime, picked by the animeId extra, in a RecyclerView that loads further
 * pages as the user scrolls down. Two flags coordinate paging: inLoadingMore blocks overlapping
 * scroll-triggered requests, and isReachEnd stops requests once the server returns an empty page.
 * Each request uses the adapter's real item count as its offset. The first response replaces the
 * data and later responses append to it.
 */
package in.renvalio.Yuki.app.ep;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.apiv2.BaseApiListener;
import in.renvalio.Yuki.api.GamblingAPI;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.app.BaseActivity;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.GamblingTip;
import in.renvalio.Yuki.misc.ScreenUtil;

public class GamblingListActivity extends BaseActivity {

    @Bind(R.id.list) RecyclerView recyclerView;

    private GamblingListAdapter adapter;
    private String animeId;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Set when an empty page arrives and never cleared afterwards.
     */
    private boolean isReachEnd = false;
    private boolean inLoadingMore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gambing_list);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        animeId = getIntent().getStringExtra("animeId");
        adapter = new GamblingListAdapter();
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                int totalItemCount = layoutManager.getItemCount();

                // Loads only while scrolling down with the last visible item within two of the
                // end, so with 20 items seeing position 18 or 19 triggers a load. Setting the flag
                // here stops later scroll events from firing a second request until a callback
                // clears it.
                if (!isReachEnd && !inLoadingMore && lastVisibleItem >= totalItemCount - 2 && dy > 0) {
                    inLoadingMore = true;
                    loadData();
                }
            }
        });
        // Requests the first page as soon as the list is set up.
        loadData();
    }

    /**
     * Starts this screen and passes the anime id that init reads back.
     */
    public static void startActivityForMe(Context ctx, String animeId) {
        Intent inetent = new Intent(ctx, GamblingListActivity.class);
        inetent.putExtra("animeId", animeId);
        ctx.startActivity(inetent);
    }

    @OnClick(R.id.contribute_button)
    public void onContributeClick(View view) {
        // Calls ScreenUtil.disableFor1Second on the tapped view, then opens the contribute screen
        // for the same anime.
        ScreenUtil.disableFor1Second(view);
        ContributeGamblingActivity.startActivityForMe(this, animeId);
    }

    private void loadData() {
        // The offset is adapter.getRealCount(), so each request starts after the items already
        // held.
        RetrofitAdapter.getInstance().create(GamblingAPI.class).
                getGamblingList(animeId, adapter.getRealCount(), new BaseApiListener<GamblingTip>() {
                    @Override
                    protected void onApiSuccess(GamblingTip data) {
                        // Cleared on every success, even with no payload, so scrolling can trigger
                        // a load again.
                        inLoadingMore = false;
                        if (data == null || data.getGamblings() == null) {
                            return;
                        }

                        // An empty array marks the end, and it is still passed to the adapter
                        // below.
                        if (data.getGamblings().length == 0) {
                            isReachEnd = true;
                        }

                        // An empty adapter means this is the first page, so its data is replaced.
                        // Otherwise the new items are appended.
                        if (adapter.getRealCount() == 0) {
                            adapter.setDatas(data.getGamblings());
                        } else {
                            adapter.addDatas(data.getGamblings());
                        }

                    }

                    @Override
                    protected void onApiFailure(ApiErrorMessage error) {
                        // A failure only clears the flag, so the next qualifying scroll retries
                        // from the same offset.
                        inLoadingMore = false;
                    }
                });
    }
}
