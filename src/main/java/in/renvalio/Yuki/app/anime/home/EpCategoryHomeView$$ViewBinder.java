/*
 * Binds the waterfall field of an EpCategoryHomeView to the required view with id ptrWaterfall,
 * cast to its field type, and unbind sets that field back to null.
 */
package in.renvalio.Yuki.app.anime.home;

import android.view.View;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.view.StaggeredGridView;

public class EpCategoryHomeView$$ViewBinder<T extends in.renvalio.Yuki.app.anime.home.EpCategoryHomeView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ptrWaterfall, "field 'waterfall'");
    target.waterfall = finder.castView(view, R.id.ptrWaterfall, "field 'waterfall'");
  }

  @Override public void unbind(T target) {
    target.waterfall = null;
  }
}
