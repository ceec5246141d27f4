package in.renvalio.Yuki.app.shop;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class ProductCategoryRow$$ViewBinder<T extends ProductCategoryRow> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.items = ButterKnife.Finder.arrayOf(
        finder.<ProductCategoryItem>findRequiredView(source, R.id.product_row_item_1, "field 'items'"),
        finder.<ProductCategoryItem>findRequiredView(source, R.id.product_row_item_2, "field 'items'")
    );
  }

  @Override public void unbind(T target) {
    target.items = null;
  }
}
