package in.renvalio.Yuki.app.shop;

import android.view.View;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class ShopRootFragment$$ViewBinder<T extends ShopRootFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.naviBar, "field 'naviBar'");
    target.naviBar = finder.castView(view, R.id.naviBar, "field 'naviBar'");
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    view = finder.findRequiredView(source, R.id.ptrLayout, "field 'ptrLayout'");
    target.ptrLayout = finder.castView(view, R.id.ptrLayout, "field 'ptrLayout'");
  }

  @Override public void unbind(T target) {
    target.naviBar = null;
    target.listView = null;
    target.ptrLayout = null;
  }
}
