/*
 * Attaches an AnimeFinishedEpsView to the views in its inflated layout. bind looks up each
 * required id under source, casts the view to the field's type and stores it on the target. It
 * also gives refreshBtn a debounced click listener that calls refreshBtnOnClick. unbind clears the
 * stored view fields again.
 */
package in.renvalio.Yuki.view.anime;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.renvalio.Yuki.R;

// Generated code from Butter Knife. Do not modify!
public class AnimeFinishedEpsView$$ViewBinder<T extends in.renvalio.Yuki.view.anime.AnimeFinishedEpsView> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails if an id is absent from source, so the inflated layout must contain
   * every id used here. The quoted text names the field or method for that failure message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.innerView, "field 'innerView'");
    target.innerView = view;
    view = finder.findRequiredView(source, R.id.iconImageView, "field 'iconImageView'");
    target.iconImageView = finder.castView(view, R.id.iconImageView, "field 'iconImageView'");
    view = finder.findRequiredView(source, R.id.titleTextView, "field 'titleTextView'");
    target.titleTextView = finder.castView(view, R.id.titleTextView, "field 'titleTextView'");
    view = finder.findRequiredView(source, R.id.refreshImageView, "field 'refreshImageView'");
    target.refreshImageView = finder.castView(view, R.id.refreshImageView, "field 'refreshImageView'");
    view = finder.findRequiredView(source, R.id.refresTextView, "field 'refresTextView'");
    target.refresTextView = finder.castView(view, R.id.refresTextView, "field 'refresTextView'");
    // refreshBtn is looked up only so the listener can be attached; it is not stored on the
    // target. DebouncingOnClickListener drops a click that follows one it has just handled, so a
    // rapid double tap calls refreshBtnOnClick once.
    view = finder.findRequiredView(source, R.id.refreshBtn, "method 'refreshBtnOnClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.refreshBtnOnClick();
        }
      });
    // The array keeps the order of the ids, so episodeViews[0] to [3] are episodeView0 to
    // episodeView3. The view's setUp indexes exactly these four slots.
    target.episodeViews = ButterKnife.Finder.arrayOf(finder.<in.renvalio.Yuki.view.anime.AnimeRecommendedEpView>findRequiredView(source, R.id.episodeView0, "field 'episodeViews'"), finder.<in.renvalio.Yuki.view.anime.AnimeRecommendedEpView>findRequiredView(source, R.id.episodeView1, "field 'episodeViews'"), finder.<in.renvalio.Yuki.view.anime.AnimeRecommendedEpView>findRequiredView(source, R.id.episodeView2, "field 'episodeViews'"), finder.<in.renvalio.Yuki.view.anime.AnimeRecommendedEpView>findRequiredView(source, R.id.episodeView3, "field 'episodeViews'"));
  }

  /**
   * Nulls each field that bind set, so the target must not touch these views after unbind.
   */
  @Override public void unbind(T target) {
    target.innerView = null;
    target.iconImageView = null;
    target.titleTextView = null;
    target.refreshImageView = null;
    target.refresTextView = null;
    target.episodeViews = null;
  }
}
