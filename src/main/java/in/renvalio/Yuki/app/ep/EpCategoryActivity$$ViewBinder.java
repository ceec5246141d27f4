package in.renvalio.Yuki.app.ep;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.renvalio.Yuki.R;

/**
 * ButterKnife binder for EpCategoryActivity: the list (with its item clicks), the navigation bar
 * and the submit button's click.
 */
public class EpCategoryActivity$$ViewBinder<T extends EpCategoryActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listView, "field 'listView' and method 'onItemClick'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onItemClick(p0, p1, p2, p3);
      }
    });
    view = finder.findRequiredView(source, R.id.navi, "field 'navi'");
    target.navi = finder.castView(view, R.id.navi, "field 'navi'");
    view = finder.findRequiredView(source, R.id.submit_button, "method 'onSubmitBtnClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSubmitBtnClicked();
      }
    });
  }

  @Override public void unbind(T target) {
    target.listView = null;
    target.navi = null;
  }
}
