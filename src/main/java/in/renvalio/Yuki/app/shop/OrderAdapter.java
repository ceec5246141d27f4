/*
 * Adapter for the order list that renders each Order into a recycled OrderItemView; setData
 * replaces the whole list and addData appends to it.
 */
package in.renvalio.Yuki.app.shop;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import in.renvalio.Yuki.data.Order;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OrderAdapter extends BaseAdapter {
  private List<Order> orderList = new ArrayList<Order>();

  @Override public int getCount() {
    return orderList.size();
  }

  @Override public Object getItem(int position) {
    return null;
  }

  @Override public long getItemId(int position) {
    return 0;
  }

  @Override public View getView(int position, View convertView, ViewGroup parent) {
    OrderItemView itemView;
    if (convertView == null) {
      itemView = new OrderItemView(parent.getContext());
    } else {
      itemView = (OrderItemView) convertView;
    }
    itemView.render(orderList.get(position));
    return itemView;
  }

  public void setData(Order[] orders) {
    // A null array is ignored: the list stays as it was and no refresh is signalled.
    if (orders != null) {
      List<Order> datas = Arrays.asList(orders);
      orderList.clear();
      orderList.addAll(datas);
      notifyDataSetChanged();
    }
  }

  public void addData(Order[] orders) {
    if (orders != null) {
      for (Order order : orders) {
        // contains uses Order.equals and checks the list as it grows, so duplicates inside one
        // batch are dropped too: [A,B] plus [B,C,C] gives [A,B,C].
        if (!orderList.contains(order)) {
          orderList.add(order);
        }
      }
      notifyDataSetChanged();
    }
  }
}
