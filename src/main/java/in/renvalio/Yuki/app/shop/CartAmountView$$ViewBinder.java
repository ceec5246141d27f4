/*
 * Connects CartAmountView's minus, plus and count views to the views of its inflated layout. The
 * minus and plus images get debouncing click listeners that pass the clicked view to onMinusClick
 * and onPlusClick. unbind nulls all three fields.
 */
package in.renvalio.Yuki.app.shop;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.renvalio.Yuki.R;

public class CartAmountView$$ViewBinder<T extends CartAmountView> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The minus view is both stored in a field and wired to a handler, so one lookup serves both.
    view = finder.findRequiredView(source, R.id.cart_amount_minus, "field 'minus' and method 'onMinusClick'");
    target.minus = finder.castView(view, R.id.cart_amount_minus, "field 'minus'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View p0) {
        target.onMinusClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.cart_amount_plus, "field 'plus' and method 'onPlusClick'");
    target.plus = finder.castView(view, R.id.cart_amount_plus, "field 'plus'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View p0) {
        target.onPlusClick(p0);
      }
    });
    // The count text has no click handler and is only stored for the view to update.
    view = finder.findRequiredView(source, R.id.cart_amount_text, "field 'text'");
    target.text = finder.castView(view, R.id.cart_amount_text, "field 'text'");
  }

  @Override
  public void unbind(T target) {
    // After this, the view's fields no longer hold the inflated children.
    target.minus = null;
    target.plus = null;
    target.text = null;
  }
}
