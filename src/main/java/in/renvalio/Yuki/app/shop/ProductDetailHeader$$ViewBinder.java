/*
 * Binds ProductDetailHeader's five views and its share button. Each field is looked up as a
 * required view by id in source, cast to the field's type and stored on the target. The share view
 * gets a click listener that forwards to the target's onShareClicked, and unbind clears the five
 * fields.
 */
package in.renvalio.Yuki.app.shop;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.renvalio.Yuki.R;

public class ProductDetailHeader$$ViewBinder<T extends ProductDetailHeader> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.product_cover, "field 'cover'");
        target.cover = finder.castView(view, R.id.product_cover, "field 'cover'");
        view = finder.findRequiredView(source, R.id.product_title, "field 'title'");
        target.title = finder.castView(view, R.id.product_title, "field 'title'");
        view = finder.findRequiredView(source, R.id.product_price, "field 'price'");
        target.price = finder.castView(view, R.id.product_price, "field 'price'");
        view = finder.findRequiredView(source, R.id.promotion_container, "field 'promotionContainer'");
        target.promotionContainer = finder.castView(view, R.id.promotion_container, "field 'promotionContainer'");
        view = finder.findRequiredView(source, R.id.promotion_list, "field 'promotionList'");
        target.promotionList = finder.castView(view, R.id.promotion_list, "field 'promotionList'");
        // The description names a method instead of a field because this view is only needed to
        // attach the click handler; onShareClicked is called from this class, so it has to stay
        // visible within the package.
        view = finder.findRequiredView(source, R.id.product_share, "method 'onShareClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onShareClicked(p0);
            }
        });
    }

    @Override public void unbind(T target) {
        target.cover = null;
        target.title = null;
        target.price = null;
        target.promotionContainer = null;
        target.promotionList = null;
    }
}
