/*
 * Binds a HelpInfoHeader to its views. bind finds four views by id in source, stores the two text
 * views in target's fields and sends clicks on the two containers to target's preQQ and postQQ
 * methods; unbind clears the fields.
 */
package in.renvalio.Yuki.view;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.renvalio.Yuki.R;

public class HelpInfoHeader$$ViewBinder<T extends HelpInfoHeader> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails if the id is absent, and the quoted text names the member in that
        // error.
        view = finder.findRequiredView(source, R.id.pre_qq, "field 'preQQ'");
        target.preQQ = finder.castView(view, R.id.pre_qq, "field 'preQQ'");
        view = finder.findRequiredView(source, R.id.post_qq, "field 'postQQ'");
        target.postQQ = finder.castView(view, R.id.post_qq, "field 'postQQ'");
        view = finder.findRequiredView(source, R.id.pre_qq_container, "method 'preQQ'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View view) {
                target.preQQ();
            }
        });
        view = finder.findRequiredView(source, R.id.post_qq_container, "method 'postQQ'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View view) {
                target.postQQ();
            }
        });
    }

    @Override public void unbind(T target) {
        // Only the two fields are cleared; the click listeners stay set on the container views.
        target.preQQ = null;
        target.postQQ = null;
    }
}
