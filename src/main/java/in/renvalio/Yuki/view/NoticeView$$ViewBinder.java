/*
 * Binds NoticeView's list and arrow fields to the notice_list and arrow views, failing with the
 * field description if either id is absent. It nulls both fields on unbind.
 */
package in.renvalio.Yuki.view;

import android.view.View;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class NoticeView$$ViewBinder<T extends NoticeView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.notice_list, "field 'listView'");
    target.listView = finder.castView(view, R.id.notice_list, "field 'listView'");
    view = finder.findRequiredView(source, R.id.arrow, "field 'arrow'");
    // castView converts the found view to the ImageView type of the arrow field.
    target.arrow = finder.castView(view, R.id.arrow, "field 'arrow'");
  }

  @Override public void unbind(T target) {
    target.listView = null;
    target.arrow = null;
  }
}
