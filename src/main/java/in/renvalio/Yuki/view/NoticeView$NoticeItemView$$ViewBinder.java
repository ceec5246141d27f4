/*
 * Binds a NoticeItemView's title and label text views from its row layout and nulls both on
 * unbind, so the row no longer refers to them.
 */
package in.renvalio.Yuki.view;

import android.view.View;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

/**
 * Targets the inner NoticeItemView class, whose package-visible fields this binder assigns
 * directly.
 */
public class NoticeView$NoticeItemView$$ViewBinder<T extends NoticeView.NoticeItemView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.notice_title, "field 'title'");
    target.title = finder.castView(view, R.id.notice_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.notice_label, "field 'label'");
    target.label = finder.castView(view, R.id.notice_label, "field 'label'");
  }

  @Override public void unbind(T target) {
    target.title = null;
    target.label = null;
  }
}
