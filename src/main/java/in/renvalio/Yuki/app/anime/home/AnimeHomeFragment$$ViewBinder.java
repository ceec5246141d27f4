package in.renvalio.Yuki.app.anime.home;

import android.view.View;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

// Generated code from Butter Knife. Do not modify!
public class AnimeHomeFragment$$ViewBinder<T extends in.renvalio.Yuki.app.anime.home.AnimeHomeFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listView, "field 'listview'");
    target.listview = finder.castView(view, R.id.listView, "field 'listview'");
    view = finder.findRequiredView(source, R.id.ptrLayout, "field 'ptrLayout'");
    target.ptrLayout = finder.castView(view, R.id.ptrLayout, "field 'ptrLayout'");
  }

  @Override public void unbind(T target) {
    target.listview = null;
    target.ptrLayout = null;
  }
}
