/*
 * Binds GamblingListActivity's views: the R.id.list view goes into recyclerView. A tap on the
 * contribute button calls onContributeClick through a DebouncingOnClickListener, which ignores
 * taps that come in quick succession. unbind clears only recyclerView.
 */
package in.renvalio.Yuki.app.ep;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.renvalio.Yuki.R;

public class GamblingListActivity$$ViewBinder<T extends GamblingListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Both views are required, and the description string names the field or method in the error
    // raised if one is missing.
    view = finder.findRequiredView(source, R.id.list, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.list, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.contribute_button, "method 'onContributeClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onContributeClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
  }
}
