/*
 * Fills the five view fields of the ad panel from its layout and sends taps on the refresh button
 * to refreshBtnOnClick. Lookups throw when an id is missing or a view has the wrong type. unbind
 * clears the fields but leaves the button's listener in place.
 */
package in.renvalio.Yuki.view.anime;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.renvalio.Yuki.R;

public class FakeRecommendedEpsView$$ViewBinder<T extends FakeRecommendedEpsView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.innerView, "field 'innerView'");
    target.innerView = view;
    view = finder.findRequiredView(source, R.id.iconImageView, "field 'iconImageView'");
    target.iconImageView = finder.castView(view, R.id.iconImageView, "field 'iconImageView'");
    view = finder.findRequiredView(source, R.id.titleTextView, "field 'titleTextView'");
    target.titleTextView = finder.castView(view, R.id.titleTextView, "field 'titleTextView'");
    view = finder.findRequiredView(source, R.id.refreshImageView, "field 'refreshImageView'");
    target.refreshImageView = finder.castView(view, R.id.refreshImageView, "field 'refreshImageView'");
    view = finder.findRequiredView(source, R.id.episodeContainer, "field 'container'");
    target.container = finder.castView(view, R.id.episodeContainer, "field 'container'");
    view = finder.findRequiredView(source, R.id.refreshBtn, "method 'refreshBtnOnClick'");
    // DebouncingOnClickListener ignores clicks that arrive before it re-enables itself on the next
    // main-thread pass, so a fast double tap calls refreshBtnOnClick once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.refreshBtnOnClick();
        }
      });
  }

  @Override public void unbind(T target) {
    target.innerView = null;
    target.iconImageView = null;
    target.titleTextView = null;
    target.refreshImageView = null;
    target.container = null;
  }
}
