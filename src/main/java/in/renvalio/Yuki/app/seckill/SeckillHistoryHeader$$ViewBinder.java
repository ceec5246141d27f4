/*
 * Binds SeckillHistoryHeader's title field to the TextView with id title in the given source,
 * failing with the quoted description when it is absent, and nulls the field again on unbind.
 */
package in.renvalio.Yuki.app.seckill;

import android.view.View;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class SeckillHistoryHeader$$ViewBinder<T extends SeckillHistoryHeader> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
  }

  @Override public void unbind(T target) {
    target.title = null;
  }
}
