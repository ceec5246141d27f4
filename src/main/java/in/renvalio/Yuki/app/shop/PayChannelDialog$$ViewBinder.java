/*
 * Wires a PayChannelDialog to its layout: the confirm and cancel buttons get click listeners that
 * forward to the dialog's handlers, and the three checkboxes, icons and labels are collected into
 * arrays. unbind drops the three arrays but leaves the click listeners in place.
 */
package in.renvalio.Yuki.app.shop;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import in.renvalio.Yuki.R;

public class PayChannelDialog$$ViewBinder<T extends in.renvalio.Yuki.app.shop.PayChannelDialog> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.confirm_button, "method 'onConfirmClick'");
    // DebouncingOnClickListener filters rapid repeat clicks before forwarding to onConfirmClick,
    // and the cancel button below is wired the same way.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onConfirmClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.cancel_button, "method 'onCancelClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onCancelClick(p0);
      }
    });
    // arrayOf keeps the argument order, so indexes 0 to 2 hold the ids ending 1 to 3;
    // PayChannelDialog maps these indexes to channel codes 1 to 3, so the order must match across
    // all three arrays.
    target.checkboxes = ButterKnife.Finder.arrayOf(
        finder.findRequiredView(source, R.id.pay_channel_checkbox_1, "field 'checkboxes'"), 
        finder.findRequiredView(source, R.id.pay_channel_checkbox_2, "field 'checkboxes'"), 
        finder.findRequiredView(source, R.id.pay_channel_checkbox_3, "field 'checkboxes'"));
    target.imageViews = ButterKnife.Finder.arrayOf(
        finder.findRequiredView(source, R.id.pay_channel_icon_1, "field 'imageViews'"), 
        finder.findRequiredView(source, R.id.pay_channel_icon_2, "field 'imageViews'"), 
        finder.findRequiredView(source, R.id.pay_channel_icon_3, "field 'imageViews'"));
    target.textViews = ButterKnife.Finder.arrayOf(
        finder.findRequiredView(source, R.id.pay_channel_text_1, "field 'textViews'"), 
        finder.findRequiredView(source, R.id.pay_channel_text_2, "field 'textViews'"), 
        finder.findRequiredView(source, R.id.pay_channel_text_3, "field 'textViews'"));
  }

  @Override public void unbind(T target) {
    target.checkboxes = null;
    target.imageViews = null;
    target.textViews = null;
  }
}
