package in.renvalio.Yuki.app.shop;

import android.view.View;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class ProductAlbumActivity$$ViewBinder<T extends ProductAlbumActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    view = finder.findRequiredView(source, R.id.naviBar, "field 'naviBar'");
    target.naviBar = finder.castView(view, R.id.naviBar, "field 'naviBar'");
  }

  @Override public void unbind(T target) {
    target.listView = null;
    target.naviBar = null;
  }
}
