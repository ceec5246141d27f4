/*
 * Binds the title, price, purchase count, cover and add-to-cart views of a ProductCategoryItem by
 * id, and makes the add-to-cart view call onAddToCartClick when tapped. unbind clears the five
 * fields but leaves the click listener set.
 */
package in.renvalio.Yuki.app.shop;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import in.renvalio.Yuki.R;

public class ProductCategoryItem$$ViewBinder<T extends in.renvalio.Yuki.app.shop.ProductCategoryItem> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.album_item_title, "field 'title'");
    target.title = finder.castView(view, R.id.album_item_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.album_item_price, "field 'price'");
    target.price = finder.castView(view, R.id.album_item_price, "field 'price'");
    view = finder.findRequiredView(source, R.id.purchase_count, "field 'purchaseCount'");
    target.purchaseCount = finder.castView(view, R.id.purchase_count, "field 'purchaseCount'");
    view = finder.findRequiredView(source, R.id.album_item_cover, "field 'cover'");
    target.cover = finder.castView(view, R.id.album_item_cover, "field 'cover'");
    // One lookup serves both the addToCart field and its click handler, so the description names
    // both for the error message.
    view = finder.findRequiredView(source, R.id.add_to_cart, "field 'addToCart' and method 'onAddToCartClick'");
    target.addToCart = finder.castView(view, R.id.add_to_cart, "field 'addToCart'");
    // The clicked View is dropped because onAddToCartClick takes no parameters.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onAddToCartClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.title = null;
    target.price = null;
    target.purchaseCount = null;
    target.cover = null;
    target.addToCart = null;
  }
}
