package in.renvalio.Yuki.view;

import android.view.View;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

/**
 * ButterKnife binder for ReplyView: the author, the texts, the images, the vote count and the two
 * separators.
 */
public class ReplyView$$ViewBinder<T extends ReplyView> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.userView, "field 'userView'");
        target.userView = finder.castView(view, R.id.userView, "field 'userView'");
        view = finder.findRequiredView(source, R.id.textView, "field 'textView'");
        target.textView = finder.castView(view, R.id.textView, "field 'textView'");
        view = finder.findRequiredView(source, R.id.voteView, "field 'voteView'");
        target.voteView = finder.castView(view, R.id.voteView, "field 'voteView'");
        view = finder.findRequiredView(source, R.id.relatedReplyView, "field 'relatedReplyView'");
        target.relatedReplyView = finder.castView(view, R.id.relatedReplyView, "field 'relatedReplyView'");
        view = finder.findRequiredView(source, R.id.imageGridView, "field 'imageGridView'");
        target.imageGridView = finder.castView(view, R.id.imageGridView, "field 'imageGridView'");
        view = finder.findRequiredView(source, R.id.bottomBorder, "field 'bottomBorder'");
        target.bottomBorder = finder.castView(view, R.id.bottomBorder, "field 'bottomBorder'");
        view = finder.findRequiredView(source, R.id.seperateLine, "field 'seperateLine'");
        target.seperateLine = finder.castView(view, R.id.seperateLine, "field 'seperateLine'");
    }

    @Override public void unbind(T target) {
        target.userView = null;
        target.textView = null;
        target.voteView = null;
        target.relatedReplyView = null;
        target.imageGridView = null;
        target.bottomBorder = null;
        target.seperateLine = null;
    }
}
