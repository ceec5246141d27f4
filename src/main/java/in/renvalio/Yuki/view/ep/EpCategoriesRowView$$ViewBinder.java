/*
 * Binds the row's container layout from the inflated view into containerView, failing if the id is
 * missing, and nulls the field on unbind so the row drops its reference to that child.
 */
package in.renvalio.Yuki.view.ep;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class EpCategoriesRowView$$ViewBinder<T extends EpCategoriesRowView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.containerView, "field 'containerView'");
    target.containerView = finder.castView(view, R.id.containerView, "field 'containerView'");
  }

  @Override public void unbind(T target) {
    target.containerView = null;
  }
}
