/*
 * Attaches SeckillDialog to its layout. bind stores the count field, the intro text and the submit
 * button in package-visible fields. It then gives the submit, minus, plus and close views
 * debounced listeners that call the matching dialog methods. A missing view makes the bind fail
 * with the quoted description.
 */
package in.renvalio.Yuki.app.seckill;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.renvalio.Yuki.R;

public class SeckillDialog$$ViewBinder<T extends SeckillDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.count, "field 'count'");
    target.count = finder.castView(view, R.id.count, "field 'count'");
    view = finder.findRequiredView(source, R.id.intro, "field 'intro'");
    target.intro = finder.castView(view, R.id.intro, "field 'intro'");
    // The submit view is both stored in a field and wired to the submit method, so one lookup
    // serves both.
    view = finder.findRequiredView(source, R.id.submit, "field 'submit' and method 'submit'");
    target.submit = finder.castView(view, R.id.submit, "field 'submit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.submit(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.minus, "method 'minus'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.minus(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.plus, "method 'plus'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.plus(p0);
      }
    });
    // close takes no argument, so the tapped view is not passed on.
    view = finder.findRequiredView(source, R.id.close, "method 'close'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.close();
      }
    });
  }

  /**
   * Only the three fields are cleared; the listeners remain attached to their views.
   */
  @Override public void unbind(T target) {
    target.count = null;
    target.intro = null;
    target.submit = null;
  }
}
