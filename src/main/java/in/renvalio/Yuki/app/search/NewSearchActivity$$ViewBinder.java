package in.renvalio.Yuki.app.search;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.renvalio.Yuki.R;

// Generated code from Butter Knife. Do not modify!
public class NewSearchActivity$$ViewBinder<T extends in.renvalio.Yuki.app.search.NewSearchActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.inputView, "field 'inputView'");
    target.inputView = finder.castView(view, R.id.inputView, "field 'inputView'");
    view = finder.findRequiredView(source, R.id.actionButton, "field 'actionButton' and method 'actionButtonClicked'");
    target.actionButton = finder.castView(view, R.id.actionButton, "field 'actionButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.actionButtonClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.keywordLayout, "field 'keywordLayout'");
    target.keywordLayout = finder.castView(view, R.id.keywordLayout, "field 'keywordLayout'");
    view = finder.findRequiredView(source, R.id.searchResultLayout, "field 'searchResultLayout'");
    target.searchResultLayout = finder.castView(view, R.id.searchResultLayout, "field 'searchResultLayout'");
    view = finder.findRequiredView(source, R.id.listView, "field 'listView' and method 'onItemClick'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          target.onItemClick(p0, p1, p2, p3);
        }
      });
  }

  @Override public void unbind(T target) {
    target.inputView = null;
    target.actionButton = null;
    target.keywordLayout = null;
    target.searchResultLayout = null;
    target.listView = null;
  }
}
