/*
 * Binds the five views of one order product row into OrderProductItem's fields. Each lookup is
 * required, so a layout that lacks any of these ids fails at bind time. The divider is stored as a
 * plain View without a cast. unbind nulls all five fields.
 */
package in.renvalio.Yuki.app.shop;

import android.view.View;

public class OrderProductItem$$ViewBinder<T extends in.renvalio.Yuki.app.shop.OrderProductItem> implements butterknife.ButterKnife.ViewBinder<T> {

  public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, in.renvalio.Yuki.R.id.product_cover, "field 'cover'");
    target.cover = finder.castView(view, in.renvalio.Yuki.R.id.product_cover, "field 'cover'");
    view = finder.findRequiredView(source, in.renvalio.Yuki.R.id.product_title, "field 'title'");
    target.title = finder.castView(view, in.renvalio.Yuki.R.id.product_title, "field 'title'");
    view = finder.findRequiredView(source, in.renvalio.Yuki.R.id.product_unit_count, "field 'unitCount'");
    target.unitCount = finder.castView(view, in.renvalio.Yuki.R.id.product_unit_count, "field 'unitCount'");
    view = finder.findRequiredView(source, in.renvalio.Yuki.R.id.product_price, "field 'price'");
    target.price = finder.castView(view, in.renvalio.Yuki.R.id.product_price, "field 'price'");
    view = finder.findRequiredView(source, in.renvalio.Yuki.R.id.divider, "field 'divider'");
    target.divider = view;
  }

  public void unbind(T target) {
    target.cover = null;
    target.title = null;
    target.unitCount = null;
    target.price = null;
    target.divider = null;
  }
}
