/*
 * Connects HotPictureListActivity's fields and handler methods to its inflated views. bind looks
 * up each required view by id and stores it in the matching field. It then attaches listeners that
 * forward clicks or page selection to the activity's methods. unbind later clears the stored
 * fields.
 */
package in.renvalio.Yuki.app.picture;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.renvalio.Yuki.R;

public class HotPictureListActivity$$ViewBinder<T extends HotPictureListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup carries a description of what needs the view, used in the error raised when the
    // id is missing. All three tab texts forward to the same onTabClick, which tells them apart by
    // view identity.
    view = finder.findRequiredView(source, R.id.tab0Text, "field 'tab0Text' and method 'onTabClick'");
    target.tab0Text = (TextView) view;
    // Debouncing listeners drop rapid repeated clicks, so a double tap does not run the handler
    // twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onTabClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tab1Text, "field 'tab1Text' and method 'onTabClick'");
    target.tab1Text = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onTabClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tab2Text, "field 'tab2Text' and method 'onTabClick'");
    target.tab2Text = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onTabClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tab0Underline, "field 'tab0Underline'");
    target.tab0Underline = view;
    view = finder.findRequiredView(source, R.id.tab1Underline, "field 'tab1Underline'");
    target.tab1Underline = view;
    view = finder.findRequiredView(source, R.id.tab2Underline, "field 'tab2Underline'");
    target.tab2Underline = view;
    view = finder.findRequiredView(source, R.id.naviRightBtn, "field 'searchButton' and method 'gotoSearch'");
    target.searchButton = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.gotoSearch();
        }
      });
    // Only onPageSelected is forwarded to the activity. The scroll-state and scrolled callbacks
    // deliberately do nothing.
    view = finder.findRequiredView(source, R.id.viewPager, "field 'viewPager' and method 'onPageSelected'");
    target.viewPager = (ViewPager) view;
    ((ViewPager) view).setOnPageChangeListener(
      new ViewPager.OnPageChangeListener() {
        @Override public void onPageSelected(
          int p0
        ) {
          target.onPageSelected(p0);
        }
        @Override public void onPageScrollStateChanged(
          int p0
        ) {
        }
        @Override public void onPageScrolled(
          int p0, float p1, int p2
        ) {
        }
      });
    // The back button is bound only to a method, not a field, so unbind has nothing to clear for
    // it.
    view = finder.findRequiredView(source, R.id.naviBackBtn, "method 'back'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.back();
        }
      });
  }

  /**
   * Nulls every bound field. The listeners already set on the views are left in place.
   */
  @Override public void unbind(T target) {
    target.tab0Text = null;
    target.tab1Text = null;
    target.tab2Text = null;
    target.tab0Underline = null;
    target.tab1Underline = null;
    target.tab2Underline = null;
    target.searchButton = null;
    target.viewPager = null;
  }
}
