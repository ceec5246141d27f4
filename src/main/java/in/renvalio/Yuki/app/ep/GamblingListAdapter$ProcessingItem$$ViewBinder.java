/*
 * Binds the four views of an in-progress gambling row from source into the target's fields by id,
 * and unbind drops them again. ProcessingItem binds during construction, so render can rely on the
 * fields being set.
 */
package in.renvalio.Yuki.app.ep;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class GamblingListAdapter$ProcessingItem$$ViewBinder<T extends GamblingListAdapter.ProcessingItem> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gambing_item_title, "field 'title'");
    target.title = finder.castView(view, R.id.gambing_item_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.gambing_item_betcount, "field 'betCount'");
    target.betCount = finder.castView(view, R.id.gambing_item_betcount, "field 'betCount'");
    // The countDown field is filled from the view whose id is gambing_item_time, so the field and
    // id names differ here.
    view = finder.findRequiredView(source, R.id.gambing_item_time, "field 'countDown'");
    target.countDown = finder.castView(view, R.id.gambing_item_time, "field 'countDown'");
    view = finder.findRequiredView(source, R.id.avatar, "field 'avatar'");
    target.avatar = finder.castView(view, R.id.avatar, "field 'avatar'");
  }

  @Override public void unbind(T target) {
    target.title = null;
    target.betCount = null;
    target.countDown = null;
    target.avatar = null;
  }
}
