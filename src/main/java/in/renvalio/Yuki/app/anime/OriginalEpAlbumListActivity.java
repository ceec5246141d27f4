/*
 * Shows a paged list of episode albums. onCreate binds the views, attaches the adapter and a
 * load-next listener, then fetches the first page. Each later page is requested with the adapter's
 * current item count as its offset. Each result goes from the album API callback into the adapter
 * and tells the list whether more pages exist. Tapping a complete album records a tracking event
 * and routes to its detail screen.
 */
package in.renvalio.Yuki.app.anime;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnItemClick;

import com.usepropeller.routable.Router;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.AlbumAPI;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.app.BaseActivity;
import in.renvalio.Yuki.benchmark.RetrofitAdapter;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.EpAlbum;
import in.renvalio.Yuki.misc.TrackUtil;
import in.renvalio.Yuki.view.PageListView;
import in.renvalio.Yuki.view.ShareNaviBar;

public class OriginalEpAlbumListActivity extends BaseActivity {

    @Bind(R.id.navi) ShareNaviBar naviBar;
    @Bind(R.id.listView) PageListView listView;
    private OriginalEpAlbumAdapter adapter;

    /**
     * Page size sent with every request. With 15 per page, the third page is requested at offset
     * 30, which is the adapter's count after two full pages.
     */
    private static final int LIMIT = 15;

    /**
     * Page-view key shared by the page-view track in onCreate and the click event, so both are
     * reported under this screen.
     */
    private static final String pv = "home.recommended.album";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_original_ep_album_list);
        ButterKnife.bind(this);
        adapter = new OriginalEpAlbumAdapter(this);
        naviBar.setRightVisible(false);
        naviBar.setTitle("视频专辑");
        listView.setAdapter(adapter);
        listView.setLoadNextListener(new PageListView.OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                loadAlbum(adapter.getCount());
            }
        });
        loadAlbum(0);

        TrackUtil.trackPageView(pv);
    }

    @OnItemClick(R.id.listView)
    void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        EpAlbum epAlbum = (EpAlbum) parent.getAdapter().getItem(position);
        // Albums without an image or item count are not opened, and no event is tracked for them.
        if (epAlbum == null ||
                epAlbum.getImage() == null || epAlbum.getItemCount() == null) {
            return;
        }
        TrackUtil.trackEvent(pv, "ep.album_single.click");
        Router.sharedRouter().open("album_original_ep/" + epAlbum.get_id());
    }


    private void loadAlbum(final int offset) {
        RetrofitAdapter.getInstance().create(AlbumAPI.class)
                .findAllEpAlbums(LIMIT, offset, new SimpleApiListener<EpAlbum[]>() {
                    @Override
                    protected void onApiSuccess(EpAlbum[] epAlbums) {
                        if (epAlbums == null) {
                            epAlbums = new EpAlbum[0];
                        }
                        // Offset 0 marks a fresh first load, so any earlier rows are dropped
                        // before the new page goes in.
                        if (offset == 0) {
                            adapter.clear();
                        }
                        // An empty page, including a null body turned into an empty array above,
                        // is reported to the list as the end of the data.
                        if (epAlbums.length == 0) {
                            listView.loadingMoreReachEnd();
                        } else {
                            adapter.add(epAlbums);
                            listView.loadingMoreFinish();
                        }
                    }

                    @Override
                    protected void onApiFailure(ApiErrorMessage errorMessage) {
                        // The loading state is cleared on failure too, so the list is not left
                        // showing a pending load.
                        listView.loadingMoreFinish();
                        Toast.makeText(OriginalEpAlbumListActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
