/*
 * Binds PromotionItemView's label, text and arrow views: each is found as a required view by id in
 * source, cast to the field's type and stored on the target, and the description text names the
 * field for the error raised when one is missing. unbind clears all three.
 */
package in.renvalio.Yuki.app.shop;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class PromotionItemView$$ViewBinder<T extends PromotionItemView> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.label, "field 'label'");
        target.label = finder.castView(view, R.id.label, "field 'label'");
        view = finder.findRequiredView(source, R.id.text, "field 'textView'");
        target.textView = finder.castView(view, R.id.text, "field 'textView'");
        view = finder.findRequiredView(source, R.id.arrow, "field 'arrow'");
        target.arrow = finder.castView(view, R.id.arrow, "field 'arrow'");
    }

    @Override public void unbind(T target) {
        target.label = null;
        target.textView = null;
        target.arrow = null;
    }
}
