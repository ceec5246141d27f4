/*
 * Attaches an AnimeLatestEpsView to the views in its inflated layout. bind looks up each required
 * id under source, casts it to the field's type and stores it. It gives refreshBtn a debounced
 * listener that calls refreshBtnOnClick. unbind clears the stored view fields.
 */
package in.renvalio.Yuki.view.anime;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.renvalio.Yuki.R;

// Generated code from Butter Knife. Do not modify!
public class AnimeLatestEpsView$$ViewBinder<T extends in.renvalio.Yuki.view.anime.AnimeLatestEpsView> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView fails if its id is missing under source, so the inflated layout has to
   * provide all of these ids.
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
    // refreshBtn is found only to attach the listener and is not kept on the target. The
    // debouncing wrapper ignores a click that comes right after one it has handled.
    view = finder.findRequiredView(source, R.id.refreshBtn, "method 'refreshBtnOnClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.refreshBtnOnClick();
        }
      });
    // Slots follow the id order episodeView0 to episodeView3, and setUp relies on exactly these
    // four.
    target.episodeViews = ButterKnife.Finder.arrayOf(finder.<in.renvalio.Yuki.view.anime.AnimeRecommendedEpView>findRequiredView(source, R.id.episodeView0, "field 'episodeViews'"), finder.<in.renvalio.Yuki.view.anime.AnimeRecommendedEpView>findRequiredView(source, R.id.episodeView1, "field 'episodeViews'"), finder.<in.renvalio.Yuki.view.anime.AnimeRecommendedEpView>findRequiredView(source, R.id.episodeView2, "field 'episodeViews'"), finder.<in.renvalio.Yuki.view.anime.AnimeRecommendedEpView>findRequiredView(source, R.id.episodeView3, "field 'episodeViews'"));
  }

  /**
   * After this the target's view fields are null, so the target must not touch them until it is
   * bound again.
   */
  @Override public void unbind(T target) {
    target.innerView = null;
    target.iconImageView = null;
    target.titleTextView = null;
    target.refreshImageView = null;
    target.episodeViews = null;
  }
}
