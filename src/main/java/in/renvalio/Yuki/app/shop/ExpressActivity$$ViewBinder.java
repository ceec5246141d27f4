/*
 * Copies the view with id list from the inflated layout into ExpressActivity.listview on bind and
 * clears that field on unbind, so the field is usable only between the two calls.
 */
package in.renvalio.Yuki.app.shop;

import android.view.View;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

// Generated code from Butter Knife. Do not modify!
public class ExpressActivity$$ViewBinder<T extends in.renvalio.Yuki.app.shop.ExpressActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list, "field 'listview'");
    target.listview = finder.castView(view, R.id.list, "field 'listview'");
  }

  @Override public void unbind(T target) {
    target.listview = null;
  }
}
