package in.renvalio.Yuki.app.audio;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

/**
 * ButterKnife binder for AudioListFragment: the pull-to-refresh layout and the grid, whose item
 * clicks go to onAudioClick.
 */
public class AudioListFragment$$ViewBinder<T extends AudioListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ptrLayout, "field 'ptrLayout'");
    target.ptrLayout = finder.castView(view, R.id.ptrLayout, "field 'ptrLayout'");
    view = finder.findRequiredView(source, R.id.ptrWaterfall, "field 'gridView' and method 'onAudioClick'");
    target.gridView = finder.castView(view, R.id.ptrWaterfall, "field 'gridView' and method 'onAudioClick'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          target.onAudioClick(p0, p1, p2, p3);
        }
      });
  }

  @Override public void unbind(T target) {
    target.ptrLayout = null;
    target.gridView = null;
  }
}
