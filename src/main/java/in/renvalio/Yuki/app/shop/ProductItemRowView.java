/*
 * Shows a two-slot row of recommended products, inflated and bound on construction; render fills
 * the slots from a shared list by row index, the same scheme ProductCategoryRow uses for goods.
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
import in.renvalio.Yuki.data.GoodsRecommendItem;
import in.renvalio.Yuki.view.ProductItemView;

import java.util.List;

public class ProductItemRowView extends LinearLayout {

    @Bind({R.id.product_row_item_1, R.id.product_row_item_2})
    ProductItemView[] items;

    public ProductItemRowView(Context context){
        super(context);
        init();
    }

    public ProductItemRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProductItemRowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init(){
        LayoutInflater.from(getContext()).inflate(R.layout.view_shop_recommand_row, this);
        ButterKnife.bind(this, this);
    }


    /**
     * Row r takes list positions 2r and 2r+1, and a missing position hides its slot with INVISIBLE
     * so the layout keeps its width. E.g. 5 items and row 2: position 4 fills the left slot and
     * the right slot is hidden; an empty list hides both.
     */
    public void render(List<GoodsRecommendItem> datas, int row){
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
}
