/*
 * Fills the items array of SeckillItemRow with the SeckillItem views under item0 and item1, in
 * that order, and drops the array on unbind.
 */
package in.renvalio.Yuki.app.seckill;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import in.renvalio.Yuki.R;

public class SeckillItemRow$$ViewBinder<T extends SeckillItemRow>
    implements ViewBinder<T> {
  @Override public void bind(Finder finder, final T target, Object source) {
    target.items = Finder.arrayOf(
        finder.<SeckillItem>findRequiredView(source, R.id.item0, "field 'items'"), 
        finder.<SeckillItem>findRequiredView(source, R.id.item1, "field 'items'")
    );
  }

  @Override public void unbind(T target) {
    target.items = null;
  }
}
