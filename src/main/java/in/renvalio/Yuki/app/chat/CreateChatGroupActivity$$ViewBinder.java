/*
 * Connects CreateChatGroupActivity's icon images and its name and intro edit fields to the layout.
 * It sends clicks on the icon to changeIconClick() and clicks on the create button to create().
 * unbind clears only the four fields that bind assigned.
 */
package in.renvalio.Yuki.app.chat;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.renvalio.Yuki.R;

public class CreateChatGroupActivity$$ViewBinder<T extends CreateChatGroupActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iconBgView, "field 'iconBgView'");
    target.iconBgView = finder.castView(view, R.id.iconBgView, "field 'iconBgView'");
    view = finder.findRequiredView(source, R.id.iconView, "field 'iconView' and method 'changeIconClick'");
    target.iconView = finder.castView(view, R.id.iconView, "field 'iconView'");
    // Clicks are wrapped in ButterKnife's debouncing listener, so a burst of taps on the icon
    // opens the picker once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.changeIconClick();
      }
    });
    view = finder.findRequiredView(source, R.id.nameEdit, "field 'nameEdit'");
    target.nameEdit = finder.castView(view, R.id.nameEdit, "field 'nameEdit'");
    view = finder.findRequiredView(source, R.id.introEdit, "field 'introEdit'");
    target.introEdit = finder.castView(view, R.id.introEdit, "field 'introEdit'");
    // The create button is looked up only to attach its listener; no field keeps it, so unbind has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.createButton, "method 'create'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.create();
      }
    });
  }

  @Override public void unbind(T target) {
    target.iconBgView = null;
    target.iconView = null;
    target.nameEdit = null;
    target.introEdit = null;
  }
}
