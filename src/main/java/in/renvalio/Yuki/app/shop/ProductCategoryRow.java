/*
 * Shows two products side by side as one row of a two-column grid: render picks the pair for a
 * given row index from a shared list, and the add-to-cart listener and cart-icon calls are pushed
 * down to both item views. The item array comes from inflating the row layout and binding its two
 * item ids in init, which every constructor calls, so the other methods can index items[0] and
 * items[1] right after construction.
 */
package in.renvalio.Yuki.app.shop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.Goods;

import java.util.List;

public class ProductCategoryRow extends LinearLayout{

    /**
     * Holds the two item views in id order; setItems can replace the array, and the other methods
     * then expect it to still have at least two entries.
     */
    @Bind({R.id.product_row_item_1, R.id.product_row_item_2})
    ProductCategoryItem[] items;
    private ProductCategoryItem.OnAddToCartClickListener onAddToCartClickListener;

    public ProductCategoryRow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public ProductCategoryRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProductCategoryRow(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context){
        LayoutInflater.from(context).inflate(R.layout.view_product_item_row, this);
        ButterKnife.bind(this, this);
    }

    /**
     * Row r shows list positions 2r and 2r+1, and a slot past the end is made INVISIBLE rather
     * than GONE so it keeps its width. E.g. a list of 3 and row 1: position 2 fills the left slot,
     * and since 3 is not greater than 3 the right slot is hidden.
     */
    public void render(List<Goods> datas, int row){
        if(datas.size() > row * 2){
            items[0].setVisibility(View.VISIBLE);
            items[0].render(datas.get(row * 2));
        }
        else{
            items[0].setVisibility(View.INVISIBLE);
        }
        if(datas.size() > row * 2 + 1){
            items[1].setVisibility(View.VISIBLE);
            items[1].render(datas.get(row * 2 + 1));
        }
        else{
            items[1].setVisibility(View.INVISIBLE);
        }
    }

    public void showCartIcon(){
        items[0].showCartIcon();
        items[1].showCartIcon();
    }

    public void hideCartIcon(){
        items[0].hideCartIcon();
        items[1].hideCartIcon();
    }

    public ProductCategoryItem[] getItems() {
        return items;
    }

    public void setItems(ProductCategoryItem[] items) {
        this.items = items;
    }

    public ProductCategoryItem.OnAddToCartClickListener getOnAddToCartClickListener() {
        return onAddToCartClickListener;
    }

    /**
     * The listener is kept here for the getter and also handed to both items, so setting it before
     * or after render reaches them either way.
     */
    public void setOnAddToCartClickListener(ProductCategoryItem.OnAddToCartClickListener onAddToCartClickListener) {
        this.onAddToCartClickListener = onAddToCartClickListener;
        items[0].setOnAddToCartClickListener(onAddToCartClickListener);
        items[1].setOnAddToCartClickListener(onAddToCartClickListener);
    }
}
