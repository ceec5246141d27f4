/*
 * Connects IntroHeaderView to its inflated layout. bind looks up the header image, history
 * container and duration text by id and stores them in the package-visible fields. It then
 * attaches debounced click listeners that route the history, contacts and rule areas to
 * historyClick, helpinfoClick and ruleClick. A missing view makes the bind fail with the quoted
 * field or method description.
 */
package in.renvalio.Yuki.app.seckill;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.renvalio.Yuki.R;

public class IntroHeaderView$$ViewBinder<T extends IntroHeaderView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.header_image, "field 'imageView'");
    // castView converts the found View to the field's declared type, which is ImageView here.
    target.imageView = finder.castView(view, R.id.header_image, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.bingoHistoryContainer, "field 'bingoHistoryContainer'");
    target.bingoHistoryContainer = view;
    view = finder.findRequiredView(source, R.id.duration, "field 'duration'");
    target.duration = finder.castView(view, R.id.duration, "field 'duration'");
    view = finder.findRequiredView(source, R.id.bingoHistory, "method 'historyClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.historyClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.contacts_container, "method 'helpinfoClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.helpinfoClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rule_container, "method 'ruleClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.ruleClick(p0);
      }
    });
  }

  /**
   * Clears only the three stored fields; the click listeners stay on their views.
   */
  @Override public void unbind(T target) {
    target.imageView = null;
    target.bingoHistoryContainer = null;
    target.duration = null;
  }
}
