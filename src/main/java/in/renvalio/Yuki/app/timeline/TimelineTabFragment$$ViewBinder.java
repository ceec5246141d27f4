package in.renvalio.Yuki.app.timeline;

import android.view.View;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

/**
 * ButterKnife binder for TimelineTabFragment: the tab bar and the pager.
 */
public class TimelineTabFragment$$ViewBinder<T extends TimelineTabFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.navi, "field 'naviTabs'");
        target.naviTabs = finder.castView(view, R.id.navi, "field 'naviTabs'");
        view = finder.findRequiredView(source, R.id.viewPager, "field 'viewPager'");
        target.viewPager = finder.castView(view, R.id.viewPager, "field 'viewPager'");
    }

    @Override public void unbind(T target) {
        target.naviTabs = null;
        target.viewPager = null;
    }
}
