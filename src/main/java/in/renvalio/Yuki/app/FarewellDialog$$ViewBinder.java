/*
 * Wires FarewellDialog's two click handlers: bind finds the close and background views in the
 * given source and attaches debounced listeners that forward each tap to onCloseClick or
 * onConfirmClick. If either view is missing, bind fails with the quoted description.
 */
package in.renvalio.Yuki.app;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.renvalio.Yuki.R;

public class FarewellDialog$$ViewBinder<T extends FarewellDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.farewell_close, "method 'onCloseClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCloseClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.farewell_bg, "method 'onConfirmClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onConfirmClick(p0);
      }
    });
  }

  /**
   * Nothing to clear, because bind assigns no view fields on the target.
   */
  @Override public void unbind(T target) {
  }
}
