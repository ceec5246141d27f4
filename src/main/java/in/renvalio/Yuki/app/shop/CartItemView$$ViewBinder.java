/*
 * Binds a CartItemView's child views to its fields by resource id and wires its click handlers,
 * then clears those fields on unbind. bind looks up each view in source, casts it to the field's
 * type and stores it on the target. The cover and title views also get click listeners that
 * forward to the target's onCoverClick and onTitleClick.
 */
package in.renvalio.Yuki.app.shop;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.renvalio.Yuki.R;

public class CartItemView$$ViewBinder<T extends in.renvalio.Yuki.app.shop.CartItemView> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required, so a layout lacking any of these ids fails binding with an exception
   * carrying the quoted field description, rather than leaving a field null.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cart_item_amount, "field 'amountView'");
    target.amountView = finder.castView(view, R.id.cart_item_amount, "field 'amountView'");
    view = finder.findRequiredView(source, R.id.cart_item_cover, "field 'cover' and method 'onCoverClick'");
    target.cover = finder.castView(view, R.id.cart_item_cover, "field 'cover'");
    // DebouncingOnClickListener suppresses rapid repeated clicks, so a quick double tap reaches
    // onCoverClick once rather than twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onCoverClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.cart_item_title, "field 'title' and method 'onTitleClick'");
    target.title = finder.castView(view, R.id.cart_item_title, "field 'title'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onTitleClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.cart_item_checkbox, "field 'checkBox'");
    target.checkBox = finder.castView(view, R.id.cart_item_checkbox, "field 'checkBox'");
    view = finder.findRequiredView(source, R.id.cart_item_unit, "field 'unit'");
    target.unit = finder.castView(view, R.id.cart_item_unit, "field 'unit'");
    view = finder.findRequiredView(source, R.id.cart_item_price, "field 'price'");
    target.price = finder.castView(view, R.id.cart_item_price, "field 'price'");
    view = finder.findRequiredView(source, R.id.cart_item_disable_text, "field 'disableText'");
    target.disableText = finder.castView(view, R.id.cart_item_disable_text, "field 'disableText'");
    view = finder.findRequiredView(source, R.id.cart_item_amount_text, "field 'amountTextView'");
    target.amountTextView = finder.castView(view, R.id.cart_item_amount_text, "field 'amountTextView'");
    view = finder.findRequiredView(source, R.id.cart_item_delete_button, "field 'delete'");
    target.delete = finder.castView(view, R.id.cart_item_delete_button, "field 'delete'");
    view = finder.findRequiredView(source, R.id.divider, "field 'divider'");
    // The divider field is a plain View, so no cast is needed.
    target.divider = view;
  }

  /**
   * Clears exactly the ten fields that bind assigned; the click listeners stay attached to the
   * views.
   */
  @Override public void unbind(T target) {
    target.amountView = null;
    target.cover = null;
    target.title = null;
    target.checkBox = null;
    target.unit = null;
    target.price = null;
    target.disableText = null;
    target.amountTextView = null;
    target.delete = null;
    target.divider = null;
  }
}
