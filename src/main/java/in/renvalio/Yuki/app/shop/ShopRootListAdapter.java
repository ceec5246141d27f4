package in.renvalio.Yuki.app.shop;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import in.renvalio.Yuki.data.GoodsRecommendItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The shop home's recommended cards, two to a row.
 */
public class ShopRootListAdapter extends BaseAdapter {
    private final List<GoodsRecommendItem> datas = new ArrayList<>();

    @Override
    public int getCount() {
        return (datas.size() + 1) / 2;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProductItemRowView row = convertView instanceof ProductItemRowView
                ? (ProductItemRowView) convertView : new ProductItemRowView(parent.getContext());
        row.render(datas, position);
        return row;
    }

    /**
     * The number of cards held, which is where the next page starts.
     */
    public int getDataCount() {
        return datas.size();
    }

    public void add(GoodsRecommendItem[] items) {
        datas.addAll(Arrays.asList(items));
        notifyDataSetChanged();
    }

    public void clear() {
        datas.clear();
        notifyDataSetChanged();
    }
}
