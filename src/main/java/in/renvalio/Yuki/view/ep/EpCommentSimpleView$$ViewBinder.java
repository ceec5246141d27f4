/*
 * Binds EpCommentSimpleView's fields to the views in its inflated layout through ButterKnife. bind
 * fetches each id as a required view and casts it to the field's declared type wherever that type
 * is narrower than View. It also gives hotSepLine a debounced click listener that calls
 * showHotCommentList, and unbind sets every bound field back to null. The views must already exist
 * under source when bind runs, and the view's init ensures this by inflating first.
 */
package in.renvalio.Yuki.view.ep;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.view.CircleImageView;
import in.renvalio.Yuki.view.TextButtonView;
import in.renvalio.Yuki.widget.LinkifiedTextView;

public class EpCommentSimpleView$$ViewBinder<T extends EpCommentSimpleView> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.userImage, "field 'userImage'");
    // castView casts to the field's type, so a layout element of another class fails here rather
    // than at first use; the third argument names the field in that failure message.
    target.userImage = finder.castView(view, R.id.userImage, "field 'userImage'");
    view = finder.findRequiredView(source, R.id.userName, "field 'userName'");
    target.userName = finder.castView(view, R.id.userName, "field 'userName'");
    view = finder.findRequiredView(source, R.id.time, "field 'time'");
    target.time = finder.castView(view, R.id.time, "field 'time'");
    view = finder.findRequiredView(source, R.id.contentView, "field 'contentView'");
    target.contentView = finder.castView(view, R.id.contentView, "field 'contentView'");
    view = finder.findRequiredView(source, R.id.commentText, "field 'commentText'");
    target.commentText = finder.castView(view, R.id.commentText, "field 'commentText'");
    view = finder.findRequiredView(source, R.id.diggText, "field 'diggText'");
    target.diggText = finder.castView(view, R.id.diggText, "field 'diggText'");
    view = finder.findRequiredView(source, R.id.bottomSepLine, "field 'bottomSepLine'");
    target.bottomSepLine = view;
    view = finder.findRequiredView(source, R.id.bottomLine, "field 'bottomLine'");
    target.bottomLine = view;
    // hotSepLine is both a field and a click target, so its description names both; it is the only
    // listener this binder installs.
    view = finder.findRequiredView(source, R.id.hotSepLine, "field 'hotSepLine' and method 'showHotCommentList'");
    target.hotSepLine = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View view) {
        target.showHotCommentList();
      }
    });
    view = finder.findRequiredView(source, R.id.stampImageView, "field 'stampImageView'");
    target.stampImageView = finder.castView(view, R.id.stampImageView, "field 'stampImageView'");
  }

  @Override
  public void unbind(T target) {
    target.userImage = null;
    target.userName = null;
    target.time = null;
    target.contentView = null;
    target.commentText = null;
    target.diggText = null;
    target.bottomSepLine = null;
    target.bottomLine = null;
    target.hotSepLine = null;
    target.stampImageView = null;
  }
}
