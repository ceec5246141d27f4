/*
 * Wires OrderListActivity's views once its layout is set. bind looks up the required list view and
 * casts it into the listView field, then puts a debouncing click listener on the help button that
 * forwards each click to onHelpClicked. unbind clears only the field reference and leaves the
 * listener in place.
 */
package in.renvalio.Yuki.app.shop;

import android.view.View;

public class OrderListActivity$$ViewBinder<T extends in.renvalio.Yuki.app.shop.OrderListActivity> implements butterknife.ButterKnife.ViewBinder<T> {

  public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, in.renvalio.Yuki.R.id.list, "field 'listView'");
    target.listView = finder.castView(view, in.renvalio.Yuki.R.id.list, "field 'listView'");
    view = finder.findRequiredView(source, in.renvalio.Yuki.R.id.order_help, "method 'onHelpClicked'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onHelpClicked(p0);
      }
    });
  }

  public void unbind(T target) {
    target.listView = null;
  }
}
