/*
 * Screen that shows one goods album: it reads the album id from the launching intent, loads the
 * album once through ProductAPI, lists its goods below a header, and opens a product detail screen
 * when a goods row is tapped. The header and adapter are created before the request so the success
 * callback can fill both.
 */
package in.renvalio.Yuki.app.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.apiv2.BaseApiListener;
import in.renvalio.Yuki.api.ProductAPI;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.app.BaseActivity;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.Goods;
import in.renvalio.Yuki.data.GoodsAlbum;
import in.renvalio.Yuki.misc.TrackUtil;
import in.renvalio.Yuki.misc.transition.TransitionUtil;
import in.renvalio.Yuki.view.PageListView;
import in.renvalio.Yuki.view.ShareNaviBar;

public class ProductAlbumActivity extends BaseActivity {
    @Bind(R.id.listView) PageListView listView;
    @Bind(R.id.naviBar) ShareNaviBar naviBar;
    /**
     * Category name passed to TrackUtil for click events.
     */
    private String pv = "shop";
    private String albumId;
    private ProductAlbumHeader headerView;
    private GoodsAlbum album;
    private ProductAPI productAPI;
    private ProductAlbumAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TransitionUtil.enableTransition(this);
        setContentView(R.layout.activity_goods_album);
        ButterKnife.bind(this, this);
        // Callers must put the album id under the albumId extra; it is passed unchanged to
        // loadGoodsAlbum.
        albumId = getIntent().getStringExtra("albumId");
        productAPI = RetrofitAdapter.getInstance(getApplicationContext()).create(ProductAPI.class);
        headerView = new ProductAlbumHeader(this);
        adapter = new ProductAlbumAdapter();
        // The header takes list position 0, which shifts every goods row down by one.
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);
        loadData();
        listView.setOnItemClickListener(itemClickListener);
    }

    private void loadData() {
        productAPI.loadGoodsAlbum(albumId, new BaseApiListener<GoodsAlbum>() {
            @Override
            protected void onApiSuccess(GoodsAlbum album) {
                ProductAlbumActivity.this.album = album;
                // The whole album comes back in one response, so after its goods are appended the
                // list is marked as at its end and done loading.
                ProductAlbumActivity.this.adapter.add(album.getGoods());
                listView.loadingMoreReachEnd();
                listView.loadingMoreFinish();
                // The header and the navigation title are filled from the same album object.
                render(album);
            }

            @Override
            protected void onApiFailure(ApiErrorMessage message) {

            }
        });
    }

    private void render(GoodsAlbum album) {
        headerView.render(album);
        naviBar.setTitle(album.getNoticeTitle());
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            // position 0 is the header view
            if (position == 0) return;
            TrackUtil.trackEvent(pv, "good.click");
            // Removes the header offset: tapping position 3 reads adapter item 2.
            Goods item = (Goods)adapter.getItem(position - 1);
            Intent intent = new Intent(ProductAlbumActivity.this, ProductDetailActivity.class);
            // ProductDetailActivity receives the id and url under the productId and url extras.
            intent.putExtra("productId", item.get_id());
            intent.putExtra("url", item.getUrl());
            TransitionUtil.startActivity(ProductAlbumActivity.this,
                    intent, findViewById(R.id.fab), "fab");
        }
    };
}
