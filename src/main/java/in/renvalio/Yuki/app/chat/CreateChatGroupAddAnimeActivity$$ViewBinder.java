/*
 * Looks up the search input, result list, skip and next buttons and navigation bar by id and
 * assigns them to the activity's fields. Each findRequiredView fails with its quoted description
 * if the layout lacks that id. The skip and next buttons also get click listeners that call the
 * activity's skip() and next(). unbind sets every field back to null.
 */
package in.renvalio.Yuki.app.chat;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.view.PageListView;
import in.renvalio.Yuki.view.SearchInputView;
import in.renvalio.Yuki.view.ShareNaviBar;
import in.renvalio.Yuki.view.TextButtonView;

public class CreateChatGroupAddAnimeActivity$$ViewBinder<T extends CreateChatGroupAddAnimeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.searchInputView, "field 'searchInputView'");
    target.searchInputView = finder.castView(view, R.id.searchInputView, "field 'searchInputView'");
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    view = finder.findRequiredView(source, R.id.skipButton, "field 'skipButton' and method 'skip'");
    target.skipButton = finder.castView(view, R.id.skipButton, "field 'skipButton'");
    // DebouncingOnClickListener drops repeated clicks that arrive before it re-enables itself, so
    // a double tap calls skip() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.skip();
      }
    });
    view = finder.findRequiredView(source, R.id.nextButton, "field 'nextButton' and method 'next'");
    target.nextButton = finder.castView(view, R.id.nextButton, "field 'nextButton'");
    // Same debouncing, so a quick double tap cannot call next() twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.next();
      }
    });
    view = finder.findRequiredView(source, R.id.navi, "field 'navi'");
    target.navi = finder.castView(view, R.id.navi, "field 'navi'");
  }

  /**
   * Only the fields are cleared; the click listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.searchInputView = null;
    target.listView = null;
    target.skipButton = null;
    target.nextButton = null;
    target.navi = null;
  }
}
