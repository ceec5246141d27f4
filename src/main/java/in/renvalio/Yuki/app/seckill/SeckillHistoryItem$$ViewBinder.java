/*
 * Wires the three text views of a SeckillHistoryItem to the views with matching ids under the
 * given source, and clears those fields again on unbind.
 */
package in.renvalio.Yuki.app.seckill;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import in.renvalio.Yuki.R;

public class SeckillHistoryItem$$ViewBinder<T extends SeckillHistoryItem>
    implements ViewBinder<T> {
  @Override public void bind(Finder finder, final T target, Object source) {
    View view;
    // findRequiredView looks the id up under source, and castView hands it back typed for the
    // field; the description string names the field in any error for a missing view.
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.no, "field 'no'");
    target.no = finder.castView(view, R.id.no, "field 'no'");
    view = finder.findRequiredView(source, R.id.nickname, "field 'nickname'");
    target.nickname = finder.castView(view, R.id.nickname, "field 'nickname'");
  }

  /**
   * Only the fields are nulled here, because bind attached no listeners.
   */
  @Override public void unbind(T target) {
    target.title = null;
    target.no = null;
    target.nickname = null;
  }
}
