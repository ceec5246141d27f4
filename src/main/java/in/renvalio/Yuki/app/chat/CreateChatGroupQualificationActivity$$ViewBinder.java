/*
 * Binds the create button and the tip view from the inflated layout into the activity's fields,
 * and clears both fields again on unbind. findRequiredView fails when an id is missing, and the
 * tip view is stored uncast as a plain View.
 */
package in.renvalio.Yuki.app.chat;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class CreateChatGroupQualificationActivity$$ViewBinder<T extends CreateChatGroupQualificationActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.createButton, "field 'createButton'");
    target.createButton = finder.castView(view, R.id.createButton, "field 'createButton'");
    view = finder.findRequiredView(source, R.id.tipView, "field 'tipView'");
    target.tipView = view;
  }

  @Override public void unbind(T target) {
    target.createButton = null;
    target.tipView = null;
  }
}
