/*
 * Binds a PictureEventListFragment to its layout. bind fetches the list view and the
 * pull-to-refresh layout by id and forwards list item clicks to the fragment's
 * onPictureEventClick. unbind drops both view references, but leaves the click listener set on the
 * list view.
 */
package in.renvalio.Yuki.app.picture;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public class PictureEventListFragment$$ViewBinder<T extends PictureEventListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listView, "field 'listView' and method 'onPictureEventClick'");
    target.listView = (ListView) view;
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          // Arguments pass through unchanged, so the position p2 counts header rows as well as
          // events.
          target.onPictureEventClick(p0, p1, p2, p3);
        }
      });
    view = finder.findRequiredView(source, R.id.ptrLayout, "field 'pullToRefreshLayout'");
    target.pullToRefreshLayout = (PullToRefreshLayout) view;
  }

  @Override public void unbind(T target) {
    target.listView = null;
    target.pullToRefreshLayout = null;
  }
}
