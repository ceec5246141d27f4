/*
 * Connects a ProgressDialog's five bound fields to views found by id in source, and routes taps on
 * the cancel and confirm buttons to the dialog's onCancelClick and onConfirmClick through
 * DebouncingOnClickListener. findRequiredView fails with the quoted field description when an id
 * is missing, and castView fails when the view is not the field's type. unbind clears the same
 * five fields but leaves the click listeners on the views.
 */
package in.renvalio.Yuki.widget;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.renvalio.Yuki.R;

public class ProgressDialog$$ViewBinder<T extends ProgressDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.progress_view, "field 'progressView'");
    target.progressView = finder.castView(view, R.id.progress_view, "field 'progressView'");
    view = finder.findRequiredView(source, R.id.progress_icon, "field 'icon'");
    target.icon = finder.castView(view, R.id.progress_icon, "field 'icon'");
    view = finder.findRequiredView(source, R.id.content, "field 'content'");
    target.content = finder.castView(view, R.id.content, "field 'content'");
    view = finder.findRequiredView(source, R.id.cancel_button, "field 'cancel' and method 'onCancelClick'");
    target.cancel = finder.castView(view, R.id.cancel_button, "field 'cancel'");
    // The listener calls through the final target captured here, so it still reaches the dialog
    // after unbind nulls the fields.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCancelClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.confirm_button, "field 'confirm' and method 'onConfirmClick'");
    target.confirm = finder.castView(view, R.id.confirm_button, "field 'confirm'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onConfirmClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.progressView = null;
    target.icon = null;
    target.content = null;
    target.cancel = null;
    target.confirm = null;
  }
}
