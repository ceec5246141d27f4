/*
 * Fills the five view fields of a ProductItemView from its inflated layout, and clears them again,
 * for ButterKnife's bind and unbind calls.
 */
package in.renvalio.Yuki.view;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class ProductItemView$$ViewBinder<T extends ProductItemView> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field is looked up by id with findRequiredView, which fails when the id is absent, and is
   * then cast to the field's declared type; the quoted text names the field in that failure's
   * message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.product_cover, "field 'cover'");
    target.cover = finder.castView(view, R.id.product_cover, "field 'cover'");
    view = finder.findRequiredView(source, R.id.product_price, "field 'price'");
    target.price = finder.castView(view, R.id.product_price, "field 'price'");
    view = finder.findRequiredView(source, R.id.product_label, "field 'label'");
    target.label = finder.castView(view, R.id.product_label, "field 'label'");
    view = finder.findRequiredView(source, R.id.product_title, "field 'title'");
    target.title = finder.castView(view, R.id.product_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.product_view_count, "field 'viewCount'");
    target.viewCount = finder.castView(view, R.id.product_view_count, "field 'viewCount'");
  }

  /**
   * Nulls every bound field so the target no longer holds references to its child views.
   */
  @Override public void unbind(T target) {
    target.cover = null;
    target.price = null;
    target.label = null;
    target.title = null;
    target.viewCount = null;
  }
}
