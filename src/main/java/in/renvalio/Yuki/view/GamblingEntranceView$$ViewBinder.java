/*
 * Looks up the five views of a GamblingEntranceView by ID in source and stores each in its
 * matching field. Every view except container is cast to its field's type; container stays a plain
 * View. Unbind nulls the same five fields.
 */
package in.renvalio.Yuki.view;

import android.view.View;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class GamblingEntranceView$$ViewBinder<T extends in.renvalio.Yuki.view.GamblingEntranceView> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the ID is absent, and castView fails when the view doesn't fit
    // the field type, so removing or retyping one of these views in the layout breaks binding
    // here.
    view = finder.findRequiredView(source, R.id.gambling_title, "field 'title'");
    target.title = finder.castView(view, R.id.gambling_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.gambling_count, "field 'count'");
    target.count = finder.castView(view, R.id.gambling_count, "field 'count'");
    view = finder.findRequiredView(source, R.id.gambling_entrance_container, "field 'container'");
    target.container = view;
    view = finder.findRequiredView(source, R.id.gambling_empty, "field 'empty'");
    target.empty = finder.castView(view, R.id.gambling_empty, "field 'empty'");
    view = finder.findRequiredView(source, R.id.gambing_header_hyper, "field 'hyperlinkTextView'");
    target.hyperlinkTextView = finder.castView(view, R.id.gambing_header_hyper, "field 'hyperlinkTextView'");
  }

  @Override
  public void unbind(T target) {
    target.title = null;
    target.count = null;
    target.container = null;
    target.empty = null;
    target.hyperlinkTextView = null;
  }
}
