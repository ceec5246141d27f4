/*
 * Binds OrderItemView's six views from the order row layout by id and routes clicks on the
 * transport_no text to onTransClick through a debounced listener; unbind nulls every field. A
 * missing id makes findRequiredView fail, so the layout must hold all six.
 */
package in.renvalio.Yuki.app.shop;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.renvalio.Yuki.R;

// Generated code from Butter Knife. Do not modify!
public class OrderItemView$$ViewBinder<T extends in.renvalio.Yuki.app.shop.OrderItemView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.order_id, "field 'orderId'");
    target.orderId = finder.castView(view, R.id.order_id, "field 'orderId'");
    view = finder.findRequiredView(source, R.id.order_state, "field 'orderState'");
    target.orderState = finder.castView(view, R.id.order_state, "field 'orderState'");
    view = finder.findRequiredView(source, R.id.transport_no, "field 'orderTransport' and method 'onTransClick'");
    target.orderTransport = finder.castView(view, R.id.transport_no, "field 'orderTransport'");
    // The listener keeps the target captured at bind time, so clicks reach that OrderItemView,
    // which acts on whatever order it last rendered.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onTransClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.order_sum, "field 'orderSum'");
    target.orderSum = finder.castView(view, R.id.order_sum, "field 'orderSum'");
    view = finder.findRequiredView(source, R.id.order_product_count, "field 'productCount'");
    target.productCount = finder.castView(view, R.id.order_product_count, "field 'productCount'");
    view = finder.findRequiredView(source, R.id.order_product_container, "field 'productContainer'");
    // The view with id order_product_container must be a LinearLayout to match the field; render
    // adds the product rows into it.
    target.productContainer = finder.castView(view, R.id.order_product_container, "field 'productContainer'");
  }

  @Override public void unbind(T target) {
    target.orderId = null;
    target.orderState = null;
    target.orderTransport = null;
    target.orderSum = null;
    target.productCount = null;
    target.productContainer = null;
  }
}
