/*
 * Finds the ptrWaterfall view in the source and assigns it to the fragment's waterfall field.
 * findRequiredView fails with the quoted field description if the layout lacks that id. unbind
 * sets the field back to null.
 */
package in.renvalio.Yuki.app.anime;

import android.view.View;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.view.StaggeredGridView;

public class AnimeEpsFragment$$ViewBinder<T extends AnimeEpsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ptrWaterfall, "field 'waterfall'");
    target.waterfall = finder.castView(view, R.id.ptrWaterfall, "field 'waterfall'");
  }

  @Override public void unbind(T target) {
    target.waterfall = null;
  }
}
