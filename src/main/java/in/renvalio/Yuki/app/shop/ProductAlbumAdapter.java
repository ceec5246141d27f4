package in.renvalio.Yuki.app.shop;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.Goods;
import in.renvalio.Yuki.data.Image;
import in.renvalio.Yuki.misc.ImageDisplayHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The goods of an album, one to a row: cover, name and price. A tap is left to the list's item
 * click.
 */
public class ProductAlbumAdapter extends BaseAdapter {
    private final List<Goods> datas = new ArrayList<>();

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.view_product_album_item, parent, false);
        Goods goods = datas.get(position);
        Image image = goods.getImages() != null && goods.getImages().length > 0 ? goods.getImages()[0] : goods.getImage();
        ImageView cover = (ImageView) view.findViewById(R.id.product_cover);
        if (image != null) {
            ImageDisplayHelper.displayImage(image.getUrl(), cover);
        } else {
            cover.setImageDrawable(null);
        }
        ((TextView) view.findViewById(R.id.product_title)).setText(goods.getName());
        ((TextView) view.findViewById(R.id.product_price)).setText(goods.getPriceAreaString());
        return view;
    }

    public void add(Goods[] goods) {
        if (goods != null) {
            datas.addAll(Arrays.asList(goods));
            notifyDataSetChanged();
        }
    }
}
