/*
 * Binds and clears the four child views of a SettingItemView for ButterKnife.
 */
package in.renvalio.Yuki.view;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class SettingItemView$$ViewBinder<T extends SettingItemView> implements ButterKnife.ViewBinder<T> {
  /**
   * Each id must be present in the inflated layout or findRequiredView fails, naming the field in
   * its message; the found view is then cast to the field's type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iconView, "field 'iconView'");
    target.iconView = finder.castView(view, R.id.iconView, "field 'iconView'");
    view = finder.findRequiredView(source, R.id.textView, "field 'textView'");
    target.textView = finder.castView(view, R.id.textView, "field 'textView'");
    view = finder.findRequiredView(source, R.id.tipView, "field 'tipView'");
    target.tipView = finder.castView(view, R.id.tipView, "field 'tipView'");
    view = finder.findRequiredView(source, R.id.desc, "field 'descView'");
    target.descView = finder.castView(view, R.id.desc, "field 'descView'");
  }

  /**
   * Drops each field's reference to its child view.
   */
  @Override public void unbind(T target) {
    target.iconView = null;
    target.textView = null;
    target.tipView = null;
    target.descView = null;
  }
}
