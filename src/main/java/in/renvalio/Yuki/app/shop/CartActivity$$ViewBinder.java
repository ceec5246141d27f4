/*
 * Connects CartActivity's view fields and click handlers to the views in a layout source. bind
 * looks up each view by id through the finder, casts it when the field has a narrower type than
 * View, and stores it on the target. unbind clears those same fields. Clicks on the check-all box
 * and on the submit button go through debouncing listeners, which drop repeated clicks that arrive
 * in quick succession.
 */
package in.renvalio.Yuki.app.shop;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.view.ShareNaviBar;

public class CartActivity$$ViewBinder<T extends CartActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is missing from the source, and the quoted text names the
    // field in that failure.
    view = finder.findRequiredView(source, R.id.root, "field 'root'");
    target.root = view;
    view = finder.findRequiredView(source, R.id.background, "field 'background'");
    target.background = view;
    view = finder.findRequiredView(source, R.id.cart_recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.cart_recycler_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.navi, "field 'naviBar'");
    target.naviBar = finder.castView(view, R.id.navi, "field 'naviBar'");
    view = finder.findRequiredView(source, R.id.foreGround, "field 'foreGround'");
    target.foreGround = view;
    view = finder.findRequiredView(source, R.id.cart_check_all, "field 'checkAll' and method 'onCheckAllClicked'");
    target.checkAll = finder.castView(view, R.id.cart_check_all, "field 'checkAll'");
    // The listener calls the activity's handler with no arguments, so the handler reads the box's
    // state itself.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCheckAllClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.cart_sum, "field 'sunm'");
    target.sunm = finder.castView(view, R.id.cart_sum, "field 'sunm'");
    // The submit button is looked up only to attach its listener, so no field keeps it and unbind
    // has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.cart_submit_order, "method 'onSubmitClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View p0) {
        target.onSubmitClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Nulling each bound field releases the activity's references to its views once the views are
    // no longer needed.
    target.root = null;
    target.background = null;
    target.recyclerView = null;
    target.naviBar = null;
    target.foreGround = null;
    target.checkAll = null;
    target.sunm = null;
  }
}
