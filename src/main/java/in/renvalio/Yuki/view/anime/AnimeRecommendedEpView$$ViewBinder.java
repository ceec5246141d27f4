package in.renvalio.Yuki.view.anime;

import android.view.View;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

// Generated code from Butter Knife. Do not modify!
public class AnimeRecommendedEpView$$ViewBinder<T extends AnimeRecommendedEpView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.innerView, "field 'innerView'");
    target.innerView = finder.castView(view, R.id.innerView, "field 'innerView'");
    view = finder.findRequiredView(source, R.id.titleTextView, "field 'titleTextView'");
    target.titleTextView = finder.castView(view, R.id.titleTextView, "field 'titleTextView'");
    view = finder.findRequiredView(source, R.id.infoTextView, "field 'infoTextView'");
    target.infoTextView = finder.castView(view, R.id.infoTextView, "field 'infoTextView'");
    view = finder.findRequiredView(source, R.id.itemCountView, "field 'playCountView'");
    target.playCountView = finder.castView(view, R.id.itemCountView, "field 'playCountView'");
    view = finder.findRequiredView(source, R.id.coverImageContainer, "field 'coverImageContainer'");
    target.coverImageContainer = view;
    view = finder.findRequiredView(source, R.id.coverImageView, "field 'coverImageView'");
    target.coverImageView = finder.castView(view, R.id.coverImageView, "field 'coverImageView'");
    view = finder.findRequiredView(source, R.id.gifCoverImageView, "field 'gifCoverImageView'");
    target.gifCoverImageView = finder.castView(view, R.id.gifCoverImageView, "field 'gifCoverImageView'");
  }

  @Override public void unbind(T target) {
    target.innerView = null;
    target.titleTextView = null;
    target.infoTextView = null;
    target.playCountView = null;
    target.coverImageContainer = null;
    target.coverImageView = null;
    target.gifCoverImageView = null;
  }
}
