/*
 * Connects the fields of AddressView to the views of its inflated layout and wires four click
 * handlers. bind looks up each id with findRequiredView, casts it to the field's declared type and
 * stores it on target. The label string names the field or method for the error raised when a view
 * with that id is absent. Every click goes through DebouncingOnClickListener, so a rapid repeat
 * click is dropped. unbind nulls only the eleven fields; the click listeners set here stay on the
 * views.
 */
package in.renvalio.Yuki.app.shop;

import android.view.View;

import in.renvalio.Yuki.R;

public class AddressView$$ViewBinder<T extends in.renvalio.Yuki.app.shop.AddressView> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.select_province, "field 'province'");
    target.province = finder.castView(view, R.id.select_province, "field 'province'");
    view = finder.findRequiredView(source, R.id.select_city, "field 'city'");
    target.city = finder.castView(view, R.id.select_city, "field 'city'");
    view = finder.findRequiredView(source, R.id.select_area, "field 'area'");
    target.area = finder.castView(view, R.id.select_area, "field 'area'");
    view = finder.findRequiredView(source, R.id.address_detail, "field 'detail'");
    target.detail = finder.castView(view, R.id.address_detail, "field 'detail'");
    view = finder.findRequiredView(source, R.id.address_tel, "field 'tel'");
    target.tel = finder.castView(view, R.id.address_tel, "field 'tel'");
    view = finder.findRequiredView(source, R.id.address_name, "field 'name'");
    target.name = finder.castView(view, R.id.address_name, "field 'name'");
    view = finder.findRequiredView(source, R.id.address_input_container, "field 'inputContainer'");
    // inputContainer and fullContainer are declared as plain View, so they are stored without a
    // cast.
    target.inputContainer = view;
    view = finder.findRequiredView(source, R.id.address_full_container, "field 'fullContainer' and method 'onSwitchClick'");
    target.fullContainer = view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          // onSwitchClick takes no argument, so the clicked view is dropped here, while the three
          // picker handlers below receive it.
          target.onSwitchClick();
        }
      });
    view = finder.findRequiredView(source, R.id.address_full_name, "field 'fullName'");
    target.fullName = finder.castView(view, R.id.address_full_name, "field 'fullName'");
    view = finder.findRequiredView(source, R.id.address_full_tel, "field 'fullTek'");
    target.fullTek = finder.castView(view, R.id.address_full_tel, "field 'fullTek'");
    view = finder.findRequiredView(source, R.id.address_full_text, "field 'fullText'");
    target.fullText = finder.castView(view, R.id.address_full_text, "field 'fullText'");
    // The province, city and area containers are looked up only to attach click handlers. No field
    // holds them, which is why unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.province_container, "method 'onProvinceClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onProvinceClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.city_container, "method 'onCityClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onCityClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.area_container, "method 'onAreaClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onAreaClick(p0);
        }
      });
  }

  /**
   * Clears the view references on target. The listeners attached in bind still call into target if
   * the views are clicked afterwards.
   */
  @Override public void unbind(T target) {
    target.province = null;
    target.city = null;
    target.area = null;
    target.detail = null;
    target.tel = null;
    target.name = null;
    target.inputContainer = null;
    target.fullContainer = null;
    target.fullName = null;
    target.fullTek = null;
    target.fullText = null;
  }
}
