/*
 * Connects CartFloatingButton's fab and cartText fields to views of its inflated layout, and nulls
 * both on unbind.
 */
package in.renvalio.Yuki.app.shop;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class CartFloatingButton$$ViewBinder<T extends CartFloatingButton> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fab_button, "field 'fab'");
    target.fab = view;
    view = finder.findRequiredView(source, R.id.cart_text, "field 'cartText'");
    target.cartText = finder.castView(view, R.id.cart_text, "field 'cartText'");
  }

  @Override
  public void unbind(T target) {
    target.fab = null;
    target.cartText = null;
  }
}
