/*
 * Connects the agreement screen's web view, check box image, create button and loading bar to the
 * layout. It forwards clicks on the view beside the check box to checkUncheck(). The check box and
 * create button get their own click listeners in the activity, not here. unbind clears the four
 * fields.
 */
package in.renvalio.Yuki.app.chat;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.view.LoadingProgressBar;

public class CreateChatGroupAggrementActivity$$ViewBinder<T extends CreateChatGroupAggrementActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.webView, "field 'webView'");
    target.webView = finder.castView(view, R.id.webView, "field 'webView'");
    view = finder.findRequiredView(source, R.id.checkBox, "field 'checkBox'");
    target.checkBox = finder.castView(view, R.id.checkBox, "field 'checkBox'");
    view = finder.findRequiredView(source, R.id.createButton, "field 'createButton'");
    target.createButton = finder.castView(view, R.id.createButton, "field 'createButton'");
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progressBar, "field 'progressBar'");
    // checkBoxRight has no field; it is bound only as a click target.
    view = finder.findRequiredView(source, R.id.checkBoxRight, "method 'checkUncheck'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.checkUncheck();
      }
    });
  }

  @Override public void unbind(T target) {
    target.webView = null;
    target.checkBox = null;
    target.createButton = null;
    target.progressBar = null;
  }
}
