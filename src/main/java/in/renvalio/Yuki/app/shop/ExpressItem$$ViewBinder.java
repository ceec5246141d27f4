/*
 * Fills ExpressItem's divider, title, date, circle and top-line fields from the row layout by id,
 * and nulls them on unbind.
 */
package in.renvalio.Yuki.app.shop;

import android.view.View;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

// Generated code from Butter Knife. Do not modify!
public class ExpressItem$$ViewBinder<T extends in.renvalio.Yuki.app.shop.ExpressItem> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.divider, "field 'divider'");
    // divider and topLine are plain View fields, so no cast is needed for them; the other views
    // are cast to their field types.
    target.divider = view;
    // The title field is bound to the view with id express_item_content.
    view = finder.findRequiredView(source, R.id.express_item_content, "field 'title'");
    target.title = finder.castView(view, R.id.express_item_content, "field 'title'");
    view = finder.findRequiredView(source, R.id.express_item_date, "field 'date'");
    target.date = finder.castView(view, R.id.express_item_date, "field 'date'");
    view = finder.findRequiredView(source, R.id.express_item_left_container_circle, "field 'circle'");
    target.circle = finder.castView(view, R.id.express_item_left_container_circle, "field 'circle'");
    view = finder.findRequiredView(source, R.id.express_item_left_container_line_top, "field 'topLine'");
    target.topLine = view;
  }

  @Override public void unbind(T target) {
    target.divider = null;
    target.title = null;
    target.date = null;
    target.circle = null;
    target.topLine = null;
  }
}
