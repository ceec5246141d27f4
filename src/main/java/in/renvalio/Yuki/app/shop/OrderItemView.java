/*
 * Row view for one order. render rebuilds the product rows, fills the order number, state, item
 * count and total, and sets the transport button from the express number and status. It also
 * stores the order, which onTransClick uses to choose between resuming checkout, paying, or
 * opening the tracking screen.
 */
package in.renvalio.Yuki.app.shop;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import de.greenrobot.event.EventBus;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.Cart;
import in.renvalio.Yuki.data.Goods;
import in.renvalio.Yuki.data.Order;
import in.renvalio.Yuki.data.OrderItem;
import in.renvalio.Yuki.event.CallPayEvent;
import in.renvalio.Yuki.misc.ScreenUtil;

import java.util.ArrayList;

public class OrderItemView extends RelativeLayout {
  @Bind(R.id.order_id) TextView orderId;
  @Bind(R.id.order_state) TextView orderState;
  @Bind(R.id.transport_no) TextView orderTransport;
  @Bind(R.id.order_sum) TextView orderSum;
  @Bind(R.id.order_product_count) TextView productCount;
  @Bind(R.id.order_product_container) LinearLayout productContainer;

  private Order order;
  public OrderItemView(Context context) {
    super(context);
    init();
  }

  public OrderItemView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public OrderItemView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  private void init() {
    LayoutInflater.from(getContext()).inflate(R.layout.view_order_item, this);
    ButterKnife.bind(this, this);
  }

  /**
   * An order without an item array is shown with no product rows.
   */
  public void render(Order order) {
    // The view is recycled by OrderAdapter, so without this it would keep the previous order's
    // product rows.
    productContainer.removeAllViews();
    if (order.getItems() != null) {
      for (int i = 0; i < order.getItems().length; i++) {
        Goods goods = order.getItems()[i].getGoods();
        // Items with no goods or an empty goods id get no row but still count in the item total
        // below.
        if (goods == null || TextUtils.isEmpty(goods.get_id())) {
          continue;
        }
        OrderProductItem product = new OrderProductItem(getContext());
        // The flag is false only for the last array index over the whole array: with three items
        // where the last has no goods, both shown rows get true.
        product.render(order.getItems()[i], i != order.getItems().length - 1);
        productContainer.addView(product);
      }
    }

      // onTransClick reads this field, so a click before any render would find it null.
      this.order = order;

      productCount.setText("共" + (order.getItems() == null ? 0 : order.getItems().length) + "件商品");
      orderId.setText("订单号: " + order.getOrderNo());
      orderState.setText(order.getStatusText());
      // The purchased amount is divided by 100 before Constant.df formats it after the currency
      // sign.
      orderSum.setText("¥" + Constant.df.format(order.getPurchasedAmount() / 100));
      // With no express number, statuses 20 and 1 show the orange continue-payment label and other
      // statuses hide the button; with a number, a gray view-logistics label shows.
      if (TextUtils.isEmpty(order.getExpressNo())) {
        if (order.getStatus() == 20) {
          orderTransport.setVisibility(VISIBLE);
          orderTransport.setText("继续支付");
          orderTransport.setBackgroundResource(R.drawable.bg_orange_round_bounder);
          orderTransport.setTextColor(getResources().getColor(R.color.Orange));
        } else if (order.getStatus() == 1) {
          orderTransport.setVisibility(VISIBLE);
          orderTransport.setText("继续支付");
          orderTransport.setBackgroundResource(R.drawable.bg_orange_round_bounder);
          orderTransport.setTextColor(getResources().getColor(R.color.Orange));
        } else {
          orderTransport.setVisibility(INVISIBLE);
        }
      } else {
        orderTransport.setVisibility(VISIBLE);
        orderTransport.setBackgroundResource(R.drawable.bg_grey_round_bounder);
        orderTransport.setTextColor(getResources().getColor(R.color.LightGray));
        orderTransport.setText("查看物流");
      }
      orderState.setTextColor(getResources().getColor(order.getStatusColor()));
  }

  @OnClick(R.id.transport_no) public void onTransClick(View view) {
    ScreenUtil.disableFor1Second(view);
    // The branch depends on status alone: 20 opens SubmitOrderActivity with carts rebuilt from the
    // items, 1 posts a CallPayEvent, and any other status opens ExpressActivity with the first
    // item's goods.
    if (order.getStatus() == 20) {
      SubmitOrderActivity.startActivityForMe(getContext(), order.get_id(), createFakeCarts(order));
    } else if (order.getStatus() == 1) {
      EventBus.getDefault().post(new CallPayEvent(order));
    } else {
      if (order.getItems() != null && order.getItems().length > 0) {
        ExpressActivity.show(getContext(), order.get_id(),order.getItems()[0].getGoods());
      }
    }
  }

  private ArrayList<Cart> createFakeCarts(Order order) {
    ArrayList<Cart> result = new ArrayList<Cart>();
    // A null item array yields an empty list; each cart takes its count from num and its price
    // from money.
    for (OrderItem orderItem : order.getItems() != null ? order.getItems() : new OrderItem[0]) {
      Cart cart = new Cart();
      cart.setGoodsUnit(orderItem.getGoodsUnit());
      cart.setGoods(orderItem.getGoods());
      cart.setCount(orderItem.getNum());
      cart.setPrice(orderItem.getMoney());
      result.add(cart);
    }
    return result;
  }
}
