/*
 * Fills the seven view fields of an ad cell from its inflated layout, and clears them again.
 * ButterKnife.bind in the cell's init finds this class and calls bind. findRequiredView throws
 * when an id is absent from the layout, and castView throws when the view found is not of the
 * field's type. In both cases the quoted description names the field in the error message. unbind
 * sets each field back to null so the cell no longer holds those views.
 */
package in.renvalio.Yuki.view.anime;

import android.view.View;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class FakeRecommendedEpView$$ViewBinder<T extends FakeRecommendedEpView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.innerView, "field 'innerView'");
    target.innerView = finder.castView(view, R.id.innerView, "field 'innerView'");
    view = finder.findRequiredView(source, R.id.coverImageContainer, "field 'coverImageContainer'");
    target.coverImageContainer = view;
    view = finder.findRequiredView(source, R.id.coverImageView, "field 'coverImageView'");
    target.coverImageView = finder.castView(view, R.id.coverImageView, "field 'coverImageView'");
    view = finder.findRequiredView(source, R.id.gifCoverImageView, "field 'gifCoverImageView'");
    target.gifCoverImageView = finder.castView(view, R.id.gifCoverImageView, "field 'gifCoverImageView'");
    // The layout id itemCountView feeds the field named playCountView. Renaming either side means
    // changing this pair of lines and the field's @Bind together.
    view = finder.findRequiredView(source, R.id.itemCountView, "field 'playCountView'");
    target.playCountView = finder.castView(view, R.id.itemCountView, "field 'playCountView'");
    view = finder.findRequiredView(source, R.id.titleTextView, "field 'titleTextView'");
    target.titleTextView = finder.castView(view, R.id.titleTextView, "field 'titleTextView'");
    view = finder.findRequiredView(source, R.id.infoTextView, "field 'infoTextView'");
    target.infoTextView = finder.castView(view, R.id.infoTextView, "field 'infoTextView'");
  }

  @Override public void unbind(T target) {
    target.innerView = null;
    target.coverImageContainer = null;
    target.coverImageView = null;
    target.gifCoverImageView = null;
    target.playCountView = null;
    target.titleTextView = null;
    target.infoTextView = null;
  }
}
