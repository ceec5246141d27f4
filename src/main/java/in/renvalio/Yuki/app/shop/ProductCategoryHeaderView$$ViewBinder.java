/*
 * Looks up the flow layout and notice view of a ProductCategoryHeaderView by id in source, casts
 * them into its fields, and unbind sets both fields back to null.
 */
package in.renvalio.Yuki.app.shop;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import in.renvalio.Yuki.R;

public class ProductCategoryHeaderView$$ViewBinder<T extends in.renvalio.Yuki.app.shop.ProductCategoryHeaderView> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // A missing id makes findRequiredView fail, naming the field in its message.
    view = finder.findRequiredView(source, R.id.flowLayout, "field 'flowLayout'");
    target.flowLayout = finder.castView(view, R.id.flowLayout, "field 'flowLayout'");
    view = finder.findRequiredView(source, R.id.notice_view, "field 'noticeView'");
    target.noticeView = finder.castView(view, R.id.notice_view, "field 'noticeView'");
  }

  @Override public void unbind(T target) {
    target.flowLayout = null;
    target.noticeView = null;
  }
}
