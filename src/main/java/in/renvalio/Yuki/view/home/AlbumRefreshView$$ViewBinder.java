/*
 * Connects an AlbumRefreshView to the views of its inflated layout. bind looks up each required
 * child by id in the given source and stores it in the target's package-visible fields, casting it
 * where the field is narrower than View. It also attaches click listeners that call the target's
 * handler methods, and unbind later clears the fields. bind can only succeed after the layout has
 * been inflated, because every lookup is required.
 */
package in.renvalio.Yuki.view.home;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.renvalio.Yuki.R;

public class AlbumRefreshView$$ViewBinder<T extends AlbumRefreshView> implements ButterKnife.ViewBinder<T> {

  /**
   * Each description string only names the field or method in the error raised when a view is
   * missing or has the wrong type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.innerView, "field 'innerView'");
    target.innerView = view;
    view = finder.findRequiredView(source, R.id.iconImageView, "field 'iconImageView'");
    target.iconImageView = finder.castView(view, R.id.iconImageView, "field 'iconImageView'");
    view = finder.findRequiredView(source, R.id.titleTextView, "field 'titleTextView'");
    target.titleTextView = finder.castView(view, R.id.titleTextView, "field 'titleTextView'");
    view = finder.findRequiredView(source, R.id.moreBtn, "field 'moreBtn' and method 'moreBtnOnClick'");
    target.moreBtn = view;
    // The debouncing listener ignores clicks that arrive before the previous one has been handled,
    // so a quick double tap reaches the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.moreBtnOnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.refreshBtn, "field 'refreshBtn' and method 'refreshBtnOnClick'");
    target.refreshBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.refreshBtnOnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.refreshImageView, "field 'refreshImageView'");
    target.refreshImageView = finder.castView(view, R.id.refreshImageView, "field 'refreshImageView'");
    view = finder.findRequiredView(source, R.id.episodeContainer, "field 'episodeContainer'");
    target.episodeContainer = view;
    view = finder.findRequiredView(source, R.id.bannerImageView, "field 'bannerImageView' and method 'bannerImageViewOnClick'");
    target.bannerImageView = finder.castView(view, R.id.bannerImageView, "field 'bannerImageView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.bannerImageViewOnClick();
      }
    });
    // The array follows the order of the ids, so episodeViews[0] to [3] are episodeView0 to
    // episodeView3, and the target indexes them directly.
    target.episodeViews = ButterKnife.Finder.arrayOf(
        finder.<CategoryEpView>findRequiredView(source, R.id.episodeView0, "field 'episodeViews'"), 
        finder.<CategoryEpView>findRequiredView(source, R.id.episodeView1, "field 'episodeViews'"), 
        finder.<CategoryEpView>findRequiredView(source, R.id.episodeView2, "field 'episodeViews'"), 
        finder.<CategoryEpView>findRequiredView(source, R.id.episodeView3, "field 'episodeViews'"));
  }

  /**
   * Only the fields are cleared here; the listeners attached in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.innerView = null;
    target.iconImageView = null;
    target.titleTextView = null;
    target.moreBtn = null;
    target.refreshBtn = null;
    target.refreshImageView = null;
    target.episodeContainer = null;
    target.bannerImageView = null;
    target.episodeViews = null;
  }
}
