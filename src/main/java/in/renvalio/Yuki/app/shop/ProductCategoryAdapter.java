package in.renvalio.Yuki.app.shop;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import in.renvalio.Yuki.data.Goods;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The goods of one category, two to a row.
 */
public class ProductCategoryAdapter extends BaseAdapter {
    private final List<Goods> datas = new ArrayList<>();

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
        ProductCategoryRow row = convertView instanceof ProductCategoryRow
                ? (ProductCategoryRow) convertView : new ProductCategoryRow(parent.getContext());
        row.render(datas, position);
        row.hideCartIcon();
        return row;
    }

    public List<Goods> getDatas() {
        return datas;
    }

    public void add(Goods[] goods) {
        datas.addAll(Arrays.asList(goods));
        notifyDataSetChanged();
    }

    public void clear() {
        datas.clear();
        notifyDataSetChanged();
    }
}
