package in.renvalio.Yuki.app.timeline;

import android.view.View;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

/**
 * ButterKnife binder for TimelineLoginPromptFragment: the pull-to-refresh layout, the bar and the
 * list.
 */
public class TimelineLoginPromptFragment$$ViewBinder<T extends TimelineLoginPromptFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.ptrLayout, "field 'pullToRefreshLayout'");
        target.pullToRefreshLayout = finder.castView(view, R.id.ptrLayout, "field 'pullToRefreshLayout'");
        view = finder.findRequiredView(source, R.id.navi, "field 'naviBar'");
        target.naviBar = finder.castView(view, R.id.navi, "field 'naviBar'");
        view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
        target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    }

    @Override public void unbind(T target) {
        target.pullToRefreshLayout = null;
        target.naviBar = null;
        target.listView = null;
    }
}
