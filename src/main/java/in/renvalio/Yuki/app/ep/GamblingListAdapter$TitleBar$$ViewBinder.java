/*
 * Looks up the title text view of a section header row by its id, casts it and stores it on the
 * target, and clears that field again on unbind.
 */
package in.renvalio.Yuki.app.ep;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class GamblingListAdapter$TitleBar$$ViewBinder<T extends GamblingListAdapter.TitleBar> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
  }

  @Override public void unbind(T target) {
    target.title = null;
  }
}
