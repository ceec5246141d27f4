package in.renvalio.Yuki.app.emotion;

import android.view.View;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

/**
 * ButterKnife binder for EmotionPagerFragment: the pager and its page indicator.
 */
public class EmotionPagerFragment$$ViewBinder<T extends EmotionPagerFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.viewPager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.viewPager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.indicator, "field 'indicator'");
    target.indicator = finder.castView(view, R.id.indicator, "field 'indicator'");
  }

  @Override public void unbind(T target) {
    target.viewPager = null;
    target.indicator = null;
  }
}
