/*
 * Wires ExpressHeaderView's five header views from its layout by id and attaches a debounced click
 * listener to the phone text that forwards to onTelClick; unbind nulls the fields again.
 * findRequiredView fails when an id is absent, so the layout must contain all five.
 */
package in.renvalio.Yuki.app.shop;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.renvalio.Yuki.R;

// Generated code from Butter Knife. Do not modify!
public class ExpressHeaderView$$ViewBinder<T extends in.renvalio.Yuki.app.shop.ExpressHeaderView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.express_status, "field 'status'");
    target.status = finder.castView(view, R.id.express_status, "field 'status'");
    view = finder.findRequiredView(source, R.id.express_tel, "field 'tel' and method 'onTelClick'");
    target.tel = finder.castView(view, R.id.express_tel, "field 'tel'");
    // DebouncingOnClickListener drops a click that arrives while the previous one is still being
    // handled, on top of the disable done in onTelClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onTelClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.express_no, "field 'expressNo'");
    target.expressNo = finder.castView(view, R.id.express_no, "field 'expressNo'");
    view = finder.findRequiredView(source, R.id.express_company, "field 'company'");
    target.company = finder.castView(view, R.id.express_company, "field 'company'");
    view = finder.findRequiredView(source, R.id.product_image, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.product_image, "field 'imageView'");
  }

  @Override public void unbind(T target) {
    target.status = null;
    target.tel = null;
    target.expressNo = null;
    target.company = null;
    target.imageView = null;
  }
}
