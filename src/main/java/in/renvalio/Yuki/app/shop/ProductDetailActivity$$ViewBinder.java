/*
 * Connects ProductDetailActivity to its inflated layout. bind looks up each required view by
 * resource id, stores it in the matching package-visible field of the activity, and attaches click
 * listeners that forward to the activity's handler methods. unbind clears those same fields so the
 * activity no longer holds the views. The activity uses these fields from the moment
 * ButterKnife.bind returns, so binding must run before any of them is read.
 */
package in.renvalio.Yuki.app.shop;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.view.ShareNaviBar;

import org.apmem.tools.layouts.FlowLayout;

public class ProductDetailActivity$$ViewBinder<T extends ProductDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup uses findRequiredView, so a missing id fails at this point with the quoted field
   * or method description instead of leaving a null field. source is the object searched, which
   * the activity passes as itself.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.naviBar, "field 'naviBar'");
    // castView converts the found View to the type of the field it is assigned to, here
    // ShareNaviBar, so a layout element of another type fails at bind time with the id and
    // description in the message.
    target.naviBar = finder.castView(view, R.id.naviBar, "field 'naviBar'");
    view = finder.findRequiredView(source, R.id.listView, "field 'listview'");
    target.listview = finder.castView(view, R.id.listView, "field 'listview'");
    view = finder.findRequiredView(source, R.id.product_dialog_flowlayout_category, "field 'categoryFlowLayout'");
    target.categoryFlowLayout = finder.castView(view, R.id.product_dialog_flowlayout_category, "field 'categoryFlowLayout'");
    view = finder.findRequiredView(source, R.id.product_dialog_flowlayout_size, "field 'sizeFlowLayout'");
    target.sizeFlowLayout = finder.castView(view, R.id.product_dialog_flowlayout_size, "field 'sizeFlowLayout'");
    view = finder.findRequiredView(source, R.id.dialog_container, "field 'dialogContainer'");
    // Fields declared as plain View need no cast, so the found view is assigned directly.
    target.dialogContainer = view;
    view = finder.findRequiredView(source, R.id.dialog_top, "field 'dialogArea'");
    target.dialogArea = view;
    view = finder.findRequiredView(source, R.id.product_dialog_info, "field 'info'");
    target.info = finder.castView(view, R.id.product_dialog_info, "field 'info'");
    view = finder.findRequiredView(source, R.id.product_dialog_price, "field 'price'");
    target.price = finder.castView(view, R.id.product_dialog_price, "field 'price'");
    view = finder.findRequiredView(source, R.id.product_small_cover, "field 'smallCover'");
    target.smallCover = finder.castView(view, R.id.product_small_cover, "field 'smallCover'");
    view = finder.findRequiredView(source, R.id.first_property_container, "field 'firstPropertyContainer'");
    target.firstPropertyContainer = view;
    view = finder.findRequiredView(source, R.id.second_property_container, "field 'secondPropertyContainer'");
    target.secondPropertyContainer = view;
    view = finder.findRequiredView(source, R.id.first_property, "field 'firstProperty'");
    target.firstProperty = finder.castView(view, R.id.first_property, "field 'firstProperty'");
    view = finder.findRequiredView(source, R.id.second_property, "field 'secondProperty'");
    target.secondProperty = finder.castView(view, R.id.second_property, "field 'secondProperty'");
    view = finder.findRequiredView(source, R.id.out_of_stock, "field 'outOfStock'");
    target.outOfStock = finder.castView(view, R.id.out_of_stock, "field 'outOfStock'");
    view = finder.findRequiredView(source, R.id.fab, "field 'fab'");
    // The cast target comes from the field's declared type in the activity, a CartFloatingButton,
    // not from the imports here.
    target.fab = finder.castView(view, R.id.fab, "field 'fab'");
    view = finder.findRequiredView(source, R.id.dialog_close_area, "method 'onCloseClicked'");
    // DebouncingOnClickListener forwards a click to doClick but ignores further clicks until its
    // re-enable has been handled on the main thread, which limits double taps. The four listeners
    // differ only in the view id and the activity method they call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCloseClicked(p0);
      }
    });
    // The quoted method name is used only in the failure message; the call inside doClick is what
    // reaches the activity.
    view = finder.findRequiredView(source, R.id.product_detail_add_to_cart, "method 'onAddToCartCalick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onAddToCartCalick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.product_detail_buy, "method 'onBuyClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBuyClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.dialog_close_button, "method 'onDialogCloseButtonClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onDialogCloseButtonClicked(p0);
      }
    });
  }

  /**
   * Clears only the fields set in bind. The click listeners stay attached to the views, and views
   * that only carry a listener have no field to clear.
   */
  @Override public void unbind(T target) {
    target.naviBar = null;
    target.listview = null;
    target.categoryFlowLayout = null;
    target.sizeFlowLayout = null;
    target.dialogContainer = null;
    target.dialogArea = null;
    target.info = null;
    target.price = null;
    target.smallCover = null;
    target.firstPropertyContainer = null;
    target.secondPropertyContainer = null;
    target.firstProperty = null;
    target.secondProperty = null;
    target.outOfStock = null;
    target.fab = null;
  }
}
