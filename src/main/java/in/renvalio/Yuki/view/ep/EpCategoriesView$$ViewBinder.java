/*
 * Binds the title text, the container layout and the top border line from the inflated layout into
 * the view's fields, each lookup failing if its id is missing. The border line is kept as a plain
 * View, and unbind nulls all three fields.
 */
package in.renvalio.Yuki.view.ep;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class EpCategoriesView$$ViewBinder<T extends EpCategoriesView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titleTextView, "field 'titleTextView'");
    target.titleTextView = finder.castView(view, R.id.titleTextView, "field 'titleTextView'");
    view = finder.findRequiredView(source, R.id.containerView, "field 'containerView'");
    target.containerView = finder.castView(view, R.id.containerView, "field 'containerView'");
    view = finder.findRequiredView(source, R.id.topBorderLine, "field 'topBorderLine'");
    target.topBorderLine = view;
  }

  @Override public void unbind(T target) {
    target.titleTextView = null;
    target.containerView = null;
    target.topBorderLine = null;
  }
}
