package in.renvalio.Yuki.app.shop;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.GoodsAlbum;

/**
 * Top of a goods album: its title and how many goods it holds.
 */
public class ProductAlbumHeader extends LinearLayout {
    private final TextView title;
    private final TextView count;

    public ProductAlbumHeader(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_product_album_header, this);
        title = (TextView) findViewById(R.id.album_title);
        count = (TextView) findViewById(R.id.album_count);
    }

    public void render(GoodsAlbum album) {
        title.setText(album.getNoticeTitle());
        count.setText("共" + (album.getGoods() == null ? 0 : album.getGoods().length) + "件商品");
    }
}
