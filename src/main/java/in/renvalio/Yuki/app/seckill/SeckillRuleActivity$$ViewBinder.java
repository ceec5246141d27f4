/*
 * Binds the link text view of SeckillRuleActivity by id under the given source, and clears it on
 * unbind. A missing view makes bind fail with the field's name.
 */
package in.renvalio.Yuki.app.seckill;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import in.renvalio.Yuki.R;

public class SeckillRuleActivity$$ViewBinder<T extends SeckillRuleActivity>
    implements ViewBinder<T> {
  @Override public void bind(Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.link, "field 'link'");
    target.link = finder.castView(view, R.id.link, "field 'link'");
  }

  @Override public void unbind(T target) {
    target.link = null;
  }
}
