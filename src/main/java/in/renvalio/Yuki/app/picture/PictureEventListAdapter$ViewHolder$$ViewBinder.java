/*
 * Wires a PictureEventListAdapter.ViewHolder to the views of one list row. bind looks up each
 * required view by id in the source and stores it on the target, gathering the four picture slots
 * into one array. unbind clears every one of those fields again. Both methods touch only the
 * fields of the target passed in, so bind must run before the holder's views are read.
 */
package in.renvalio.Yuki.app.picture;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class PictureEventListAdapter$ViewHolder$$ViewBinder<T extends PictureEventListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.eventNameView, "field 'eventNameView'");
    target.eventNameView = (TextView) view;
    view = finder.findRequiredView(source, R.id.infoView, "field 'infoView'");
    target.infoView = (TextView) view;
    view = finder.findRequiredView(source, R.id.avatarView, "field 'avatarView'");
    target.avatarView = (ImageView) view;
    view = finder.findRequiredView(source, R.id.statusView, "field 'statusView'");
    target.statusView = (TextView) view;
    // The array order follows imageView0 to imageView3, which getView relies on when it fills slot
    // j with picture j.
    target.imageViews = ButterKnife.Finder.arrayOf(
        (ImageView) finder.findRequiredView(source, R.id.imageView0, "imageViews"), 
        (ImageView) finder.findRequiredView(source, R.id.imageView1, "imageViews"), 
        (ImageView) finder.findRequiredView(source, R.id.imageView2, "imageViews"), 
        (ImageView) finder.findRequiredView(source, R.id.imageView3, "imageViews"));
  }

  /**
   * Setting the fields to null drops the holder's references to the row views, while the holder
   * object itself can stay.
   */
  @Override public void unbind(T target) {
    target.eventNameView = null;
    target.infoView = null;
    target.avatarView = null;
    target.statusView = null;
    target.imageViews = null;
  }
}
