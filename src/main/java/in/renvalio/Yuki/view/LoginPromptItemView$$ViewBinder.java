package in.renvalio.Yuki.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.renvalio.Yuki.R;

/**
 * ButterKnife binder for LoginPromptItemView: the Weibo (left) and QQ (right) buttons. No fields are
 * bound.
 */
public class LoginPromptItemView$$ViewBinder<T extends LoginPromptItemView> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.left, "method 'weiboClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.weiboClick();
            }
        });
        view = finder.findRequiredView(source, R.id.right, "method 'qqClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.qqClick();
            }
        });
    }

    @Override public void unbind(T target) {
    }
}
