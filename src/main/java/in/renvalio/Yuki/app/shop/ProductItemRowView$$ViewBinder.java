/*
 * Binds ProductItemRowView's item array: the two required views are found by id and packed in id
 * order, so items[0] is the first row item and items[1] the second; unbind drops the array.
 */
package in.renvalio.Yuki.app.shop;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.view.ProductItemView;

public class ProductItemRowView$$ViewBinder<T extends ProductItemRowView> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.items = ButterKnife.Finder.arrayOf(
            finder.<ProductItemView>findRequiredView(source, R.id.product_row_item_1, "field 'items'"),
            finder.<ProductItemView>findRequiredView(source, R.id.product_row_item_2, "field 'items'")
        );
    }

    @Override public void unbind(T target) {
        target.items = null;
    }
}
