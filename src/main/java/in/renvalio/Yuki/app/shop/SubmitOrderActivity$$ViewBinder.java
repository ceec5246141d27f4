/*
 * Binds the order-submission screen's views and click handlers to an activity, and releases the
 * field references again. bind looks up each required view in source, casts it to the field's type
 * where needed and stores it on the target. It also attaches debouncing click listeners that
 * forward to the target's handler methods. unbind clears the same twelve fields but leaves the
 * listeners in place.
 */
package in.renvalio.Yuki.app.shop;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.renvalio.Yuki.R;

public class SubmitOrderActivity$$ViewBinder<T extends in.renvalio.Yuki.app.shop.SubmitOrderActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The third argument only describes the binding, so a missing view produces a readable error
    // instead of a later null dereference.
    view = finder.findRequiredView(source, R.id.navi, "field 'naviBar'");
    target.naviBar = finder.castView(view, R.id.navi, "field 'naviBar'");
    view = finder.findRequiredView(source, R.id.order_product_container, "field 'productContainer'");
    target.productContainer = finder.castView(view, R.id.order_product_container, "field 'productContainer'");
    view = finder.findRequiredView(source, R.id.order_address_container, "field 'addressContainer'");
    target.addressContainer = finder.castView(view, R.id.order_address_container, "field 'addressContainer'");
    view = finder.findRequiredView(source, R.id.order_bottom_bar, "field 'bottomBar'");
    // bottomBar is declared as a plain View, so no cast is needed here.
    target.bottomBar = view;
    view = finder.findRequiredView(source, R.id.order_coupon_container, "field 'couponContainer', method 'onCouponClicked', and method 'chooseCoupon'");
    target.couponContainer = view;
    // The coupon container has both a field and two handlers, so one listener calls both of them
    // in a fixed order.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        // DebouncingOnClickListener drops repeat clicks that arrive before it re-arms, which adds
        // to the handlers' own disable calls.
        @Override public void doClick(
          View p0
        ) {
          // onCouponClicked runs first and disables the view for one second; chooseCoupon then
          // disables it for two and opens the dialog.
          target.onCouponClicked(p0);
          target.chooseCoupon(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.coupon_name, "field 'couponName'");
    target.couponName = finder.castView(view, R.id.coupon_name, "field 'couponName'");
    view = finder.findRequiredView(source, R.id.coupon_discount, "field 'couponDiscount'");
    target.couponDiscount = finder.castView(view, R.id.coupon_discount, "field 'couponDiscount'");
    view = finder.findRequiredView(source, R.id.order_submit_product_expand, "field 'expandButton' and method 'onExpandPrdoductClicked'");
    target.expandButton = finder.castView(view, R.id.order_submit_product_expand, "field 'expandButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onExpandPrdoductClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.order_submit_count, "field 'cartCount'");
    target.cartCount = finder.castView(view, R.id.order_submit_count, "field 'cartCount'");
    view = finder.findRequiredView(source, R.id.order_submit_cart_total, "field 'cartTotal'");
    target.cartTotal = finder.castView(view, R.id.order_submit_cart_total, "field 'cartTotal'");
    view = finder.findRequiredView(source, R.id.order_submit_total, "field 'total'");
    target.total = finder.castView(view, R.id.order_submit_total, "field 'total'");
    view = finder.findRequiredView(source, R.id.order_tip, "field 'note'");
    target.note = finder.castView(view, R.id.order_tip, "field 'note'");
    // The submit button is bound only for its click handler and has no field, so unbind has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.order_submit_button, "method 'onSubmitClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onSubmitClick(p0);
        }
      });
  }

  /**
   * Only field references are dropped; the listeners set in bind still hold the target until the
   * views themselves are released.
   */
  @Override public void unbind(T target) {
    target.naviBar = null;
    target.productContainer = null;
    target.addressContainer = null;
    target.bottomBar = null;
    target.couponContainer = null;
    target.couponName = null;
    target.couponDiscount = null;
    target.expandButton = null;
    target.cartCount = null;
    target.cartTotal = null;
    target.total = null;
    target.note = null;
  }
}
