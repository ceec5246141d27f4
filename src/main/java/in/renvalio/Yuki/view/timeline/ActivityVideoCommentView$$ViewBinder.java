package in.renvalio.Yuki.view.timeline;

import android.view.View;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

/**
 * ButterKnife binder for ActivityVideoCommentView: the author, the flags, the text, the video and
 * the action bar.
 */
public class ActivityVideoCommentView$$ViewBinder<T extends ActivityVideoCommentView> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.userView, "field 'userView'");
        target.userView = finder.castView(view, R.id.userView, "field 'userView'");
        view = finder.findRequiredView(source, R.id.recommendIcon, "field 'recommendIcon'");
        target.recommendIcon = finder.castView(view, R.id.recommendIcon, "field 'recommendIcon'");
        view = finder.findRequiredView(source, R.id.stickIcon, "field 'stickIcon'");
        target.stickIcon = finder.castView(view, R.id.stickIcon, "field 'stickIcon'");
        view = finder.findRequiredView(source, R.id.contentView, "field 'contentView'");
        target.contentView = finder.castView(view, R.id.contentView, "field 'contentView'");
        view = finder.findRequiredView(source, R.id.relatedVideoView, "field 'relatedVideoView'");
        target.relatedVideoView = finder.castView(view, R.id.relatedVideoView, "field 'relatedVideoView'");
        view = finder.findRequiredView(source, R.id.actionView, "field 'actionView'");
        target.actionView = finder.castView(view, R.id.actionView, "field 'actionView'");
    }

    @Override public void unbind(T target) {
        target.userView = null;
        target.recommendIcon = null;
        target.stickIcon = null;
        target.contentView = null;
        target.relatedVideoView = null;
        target.actionView = null;
    }
}
