package in.renvalio.Yuki.app.shop;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import in.renvalio.Yuki.data.Goods;
import in.renvalio.Yuki.data.Image;
import in.renvalio.Yuki.misc.ImageDisplayHelper;
import in.renvalio.Yuki.misc.ScreenUtil;

/**
 * The goods detail page: the header (cover, name, price, promotions) and then the goods' other
 * pictures at the full width of the screen. Empty until the goods are set.
 */
public class ProductDetailAdapter extends BaseAdapter {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_IMAGE = 1;

    private Goods goods;
    private ProductDetailHeader header;

    public void setGoods(Goods goods) {
        this.goods = goods;
        notifyDataSetChanged();
    }

    /**
     * The header, or null before it was first shown.
     */
    public ProductDetailHeader getHeader() {
        return header;
    }

    @Override
    public int getCount() {
        if (goods == null) {
            return 0;
        }
        return 1 + (goods.getImages() == null ? 0 : Math.max(goods.getImages().length - 1, 0));
    }

    @Override
    public Object getItem(int position) {
        return position == 0 ? goods : goods.getImages()[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEADER : TYPE_IMAGE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position == 0) {
            if (header == null) {
                header = new ProductDetailHeader(parent.getContext());
            }
            header.render(goods);
            return header;
        }
        ImageView imageView = convertView instanceof ImageView
                ? (ImageView) convertView : new ImageView(parent.getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        Image image = goods.getImages()[position];
        int width = ScreenUtil.getWidth();
        int height = image.getWidth() > 0 ? width * image.getHeight() / image.getWidth() : width;
        imageView.setLayoutParams(new AbsListView.LayoutParams(width, height));
        ImageDisplayHelper.displayImage(image.getUrl(), imageView);
        return imageView;
    }
}
