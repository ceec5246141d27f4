/*
 * Binds the three views of the activity's layout into its navi, listView and epActionView fields
 * by resource id. The finder reports the quoted field name when a required view cannot be found.
 */
package in.renvalio.Yuki.app.ep;

import android.view.View;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class UniversalEpActivity$$ViewBinder<T extends in.renvalio.Yuki.app.ep.UniversalEpActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.navi, "field 'navi'");
    target.navi = finder.castView(view, R.id.navi, "field 'navi'");
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    view = finder.findRequiredView(source, R.id.ep_action_bottom_view, "field 'epActionView'");
    target.epActionView = finder.castView(view, R.id.ep_action_bottom_view, "field 'epActionView'");
  }

  /**
   * Clears the bound fields so the activity stops holding the views once unbinding is done.
   */
  @Override public void unbind(T target) {
    target.navi = null;
    target.listView = null;
    target.epActionView = null;
  }
}
