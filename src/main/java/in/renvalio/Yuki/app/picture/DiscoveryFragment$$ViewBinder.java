/*
 * Fills DiscoveryFragment's view fields from a source view. Each field is looked up by id with
 * findRequiredView and cast to its declared type, and the string passed with it names the field or
 * method for the lookup's error message. Three buttons get debouncing click listeners that call
 * the fragment's navigation methods. The five image views are gathered into one array in id order.
 * unbind nulls only the fields, and the button listeners stay on the views.
 */
package in.renvalio.Yuki.app.picture;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.renvalio.Yuki.R;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public class DiscoveryFragment$$ViewBinder<T extends DiscoveryFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.newBoardCountView, "field 'newBoardCountView'");
    target.newBoardCountView = (TextView) view;
    view = finder.findRequiredView(source, R.id.newEventCountView, "field 'newEventCountView'");
    target.newEventCountView = (TextView) view;
    view = finder.findRequiredView(source, R.id.boardContainer, "field 'boardContainer'");
    target.boardContainer = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.ptrLayout, "field 'ptrLayout'");
    target.ptrLayout = (PullToRefreshLayout) view;
    // The button view itself is not stored on the target. Only its click listener is attached.
    view = finder.findRequiredView(source, R.id.boardButton, "method 'gotoBoardList'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.gotoBoardList();
        }
      });
    view = finder.findRequiredView(source, R.id.pictureButton, "method 'gotoHotPictureList'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.gotoHotPictureList();
        }
      });
    view = finder.findRequiredView(source, R.id.eventButton, "method 'gotoEventList'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.gotoEventList();
        }
      });
    // Array order follows imageView0 through imageView4, which is the index order the fragment
    // uses when it fills hot pictures.
    target.imageViews = ButterKnife.Finder.arrayOf(new ImageView[] {
        (ImageView) finder.findRequiredView(source, R.id.imageView0, "imageViews"),
        (ImageView) finder.findRequiredView(source, R.id.imageView1, "imageViews"),
        (ImageView) finder.findRequiredView(source, R.id.imageView2, "imageViews"),
        (ImageView) finder.findRequiredView(source, R.id.imageView3, "imageViews"),
        (ImageView) finder.findRequiredView(source, R.id.imageView4, "imageViews")
    });
  }

  /**
   * Nulls the field references only. Listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.newBoardCountView = null;
    target.newEventCountView = null;
    target.boardContainer = null;
    target.ptrLayout = null;
    target.imageViews = null;
  }
}
