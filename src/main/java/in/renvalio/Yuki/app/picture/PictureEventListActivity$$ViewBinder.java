/*
 * Binds PictureEventListActivity's views: naviTextView goes into titleView, and taps on
 * naviBackBtn call onNaviBackPressed through a debouncing listener. findRequiredView takes a
 * description used when the view is missing, and unbind clears only titleView.
 */
package in.renvalio.Yuki.app.picture;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.renvalio.Yuki.R;

public class PictureEventListActivity$$ViewBinder<T extends PictureEventListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.naviTextView, "field 'titleView'");
    target.titleView = (TextView) view;
    view = finder.findRequiredView(source, R.id.naviBackBtn, "method 'onNaviBackPressed'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onNaviBackPressed();
      }
    });
  }

  @Override public void unbind(T target) {
    target.titleView = null;
  }
}
