/*
 * Binds the two required child views episodeView0 and episodeView1, in that order, into the
 * episodeViews array of a FakeRecommendedRowView, and clears the array on unbind. If either view
 * is missing, binding fails with the quoted field description.
 */
package in.renvalio.Yuki.view;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.view.anime.FakeRecommendedEpView;

public class FakeRecommendedRowView$$ViewBinder<T extends in.renvalio.Yuki.view.FakeRecommendedRowView> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.episodeViews = finder.arrayOf(
        finder.<FakeRecommendedEpView>findRequiredView(source, R.id.episodeView0, "field 'episodeViews'"), 
        finder.<FakeRecommendedEpView>findRequiredView(source, R.id.episodeView1, "field 'episodeViews'")
        );
  }

  @Override
  public void unbind(T target) {
    target.episodeViews = null;
  }
}
