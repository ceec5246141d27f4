package in.renvalio.Yuki.app.shop;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import in.renvalio.Yuki.data.Coupon;

/**
 * The user's coupons, one CouponItemView each.
 */
public class CouponAdapter extends BaseAdapter {
    private Coupon[] datas = new Coupon[0];

    public void setDatas(Coupon[] datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.length;
    }

    @Override
    public Object getItem(int position) {
        return datas[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CouponItemView itemView = convertView instanceof CouponItemView
                ? (CouponItemView) convertView : new CouponItemView(parent.getContext());
        itemView.render(datas[position]);
        return itemView;
    }
}
