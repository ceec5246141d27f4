/*
 * Looks up the single required innerView in the inflated header layout and casts it to the
 * target's field; unbind nulls the field so the target no longer holds the view.
 */
package in.renvalio.Yuki.view.home;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class OnairAnimeHeaderView$$ViewBinder<T extends OnairAnimeHeaderView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.innerView, "field 'innerView'");
    target.innerView = finder.castView(view, R.id.innerView, "field 'innerView'");
  }

  @Override public void unbind(T target) {
    target.innerView = null;
  }
}
