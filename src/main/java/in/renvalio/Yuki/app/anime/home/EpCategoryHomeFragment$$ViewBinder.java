package in.renvalio.Yuki.app.anime.home;

import android.view.View;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

// Generated code from Butter Knife. Do not modify!
public class EpCategoryHomeFragment$$ViewBinder<T extends in.renvalio.Yuki.app.anime.home.EpCategoryHomeFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ptrWaterfall, "field 'waterfall'");
    target.waterfall = finder.castView(view, R.id.ptrWaterfall, "field 'waterfall'");
  }

  @Override public void unbind(T target) {
    target.waterfall = null;
  }
}
