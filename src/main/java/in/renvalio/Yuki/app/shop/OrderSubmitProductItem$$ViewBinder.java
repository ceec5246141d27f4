/*
 * Fills the four TextView fields of an OrderSubmitProductItem from its inflated layout and clears
 * them again: bind looks each one up by id in source and casts it into the target field, and
 * unbind sets all four back to null.
 */
package in.renvalio.Yuki.app.shop;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import in.renvalio.Yuki.R;

public class OrderSubmitProductItem$$ViewBinder<T extends in.renvalio.Yuki.app.shop.OrderSubmitProductItem> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description if the id is absent from source, so
    // the layout must contain all four ids.
    view = finder.findRequiredView(source, R.id.product_title, "field 'title'");
    target.title = finder.castView(view, R.id.product_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.product_price, "field 'price'");
    target.price = finder.castView(view, R.id.product_price, "field 'price'");
    view = finder.findRequiredView(source, R.id.product_unit_info, "field 'unitInfo'");
    target.unitInfo = finder.castView(view, R.id.product_unit_info, "field 'unitInfo'");
    view = finder.findRequiredView(source, R.id.product_unit_count, "field 'count'");
    target.count = finder.castView(view, R.id.product_unit_count, "field 'count'");
  }

  @Override public void unbind(T target) {
    target.title = null;
    target.price = null;
    target.unitInfo = null;
    target.count = null;
  }
}
