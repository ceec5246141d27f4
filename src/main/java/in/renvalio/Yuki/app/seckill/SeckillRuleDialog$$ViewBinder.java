/*
 * Binds the link view of SeckillRuleDialog and routes clicks on its close view to closeClick. The
 * debouncing listener drops repeat clicks that arrive in quick succession.
 */
package in.renvalio.Yuki.app.seckill;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import in.renvalio.Yuki.R;

public class SeckillRuleDialog$$ViewBinder<T extends SeckillRuleDialog>
    implements ViewBinder<T> {
  @Override public void bind(Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.link, "field 'link'");
    target.link = finder.castView(view, R.id.link, "field 'link'");
    view = finder.findRequiredView(source, R.id.close, "method 'closeClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.closeClick();
      }
    });
  }

  /**
   * Only the link field is cleared here; the close view keeps its click listener.
   */
  @Override public void unbind(T target) {
    target.link = null;
  }
}
