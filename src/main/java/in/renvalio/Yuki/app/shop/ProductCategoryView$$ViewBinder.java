/*
 * Binds ProductCategoryView's two fields: bind finds each required view by id in source, casts it
 * to the field's type and stores it on the target, with the quoted field name used in the error
 * for a missing view; unbind clears both fields.
 */
package in.renvalio.Yuki.app.shop;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class ProductCategoryView$$ViewBinder<T extends ProductCategoryView> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.category_image, "field 'roundImageView'");
        target.roundImageView = finder.castView(view, R.id.category_image, "field 'roundImageView'");
        view = finder.findRequiredView(source, R.id.category_name, "field 'name'");
        target.name = finder.castView(view, R.id.category_name, "field 'name'");
    }

    @Override public void unbind(T target) {
        target.roundImageView = null;
        target.name = null;
    }
}
