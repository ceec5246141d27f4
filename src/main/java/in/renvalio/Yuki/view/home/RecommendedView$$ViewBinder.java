/*
 * Connects RecommendedView to its inflated layout. It binds five fields, attaches click handlers
 * to the refresh and more buttons, and collects the four cover slots into one array. unbind nulls
 * every field but leaves the click listeners attached to the views.
 */
package in.renvalio.Yuki.view.home;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.view.AnimeCoverView;

public class RecommendedView$$ViewBinder<T extends RecommendedView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.innerView, "field 'innerView'");
    // innerView and refreshBtn are declared as plain View in the target, so no cast is needed.
    target.innerView = view;
    view = finder.findRequiredView(source, R.id.refreshBtn, "field 'refreshBtn' and method 'refreshBtnOnClick'");
    target.refreshBtn = view;
    // The debouncing listener drops a click that follows another too quickly and then calls the
    // target's handler; refreshBtnOnClick also keeps its own isRefreshing guard.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.refreshBtnOnClick();
        }
      });
    view = finder.findRequiredView(source, R.id.refreshImageView, "field 'refreshImageView'");
    target.refreshImageView = finder.castView(view, R.id.refreshImageView, "field 'refreshImageView'");
    view = finder.findRequiredView(source, R.id.animeContainer, "field 'animeContainer'");
    target.animeContainer = finder.castView(view, R.id.animeContainer, "field 'animeContainer'");
    view = finder.findRequiredView(source, R.id.moreBtn, "method 'moreBtnOnClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.moreBtnOnClick();
        }
      });
    // The array order, anime0 to anime3, fixes the slot index that setUp fills and the 1-based
    // position used in its click tracking.
    target.animeCoverViews = ButterKnife.Finder.arrayOf(
        finder.<AnimeCoverView>findRequiredView(source, R.id.anime0, "field 'animeCoverViews'"),
        finder.<AnimeCoverView>findRequiredView(source, R.id.anime1, "field 'animeCoverViews'"),
        finder.<AnimeCoverView>findRequiredView(source, R.id.anime2, "field 'animeCoverViews'"),
        finder.<AnimeCoverView>findRequiredView(source, R.id.anime3, "field 'animeCoverViews'"));
  }

  @Override public void unbind(T target) {
    target.innerView = null;
    target.refreshBtn = null;
    target.refreshImageView = null;
    target.animeContainer = null;
    target.animeCoverViews = null;
  }
}
