/*
 * Binds the list view from the activity's layout into its listView field, failing if the id is
 * missing, and sets the field back to null on unbind.
 */
package in.renvalio.Yuki.app.video;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class LocalVideoListActivity$$ViewBinder<T extends LocalVideoListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
  }

  @Override public void unbind(T target) {
    target.listView = null;
  }
}
