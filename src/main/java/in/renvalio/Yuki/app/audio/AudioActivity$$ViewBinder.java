package in.renvalio.Yuki.app.audio;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.renvalio.Yuki.R;

/**
 * ButterKnife binder for AudioActivity: the navigation bar's more button and title, and back.
 */
public class AudioActivity$$ViewBinder<T extends AudioActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.naviMoreButton, "field 'rightButton'");
    target.rightButton = view;
    view = finder.findRequiredView(source, R.id.naviTextView, "field 'naviTextView'");
    target.naviTextView = finder.castView(view, R.id.naviTextView, "field 'naviTextView'");
    view = finder.findRequiredView(source, R.id.naviBackButton, "method 'onBackClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBackClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.rightButton = null;
    target.naviTextView = null;
  }
}
