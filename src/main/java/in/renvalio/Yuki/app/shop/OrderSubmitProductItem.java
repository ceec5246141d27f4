/*
 * A row view for one cart entry on the order-submit screen: every constructor inflates the same
 * layout into itself and binds its four text fields, and render then fills them from a Cart.
 */
package in.renvalio.Yuki.app.shop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.Cart;

public class OrderSubmitProductItem extends RelativeLayout {
    @Bind(R.id.product_title) TextView title;
    @Bind(R.id.product_price) TextView price;
    @Bind(R.id.product_unit_info) TextView unitInfo;
    @Bind(R.id.product_unit_count) TextView count;

    public OrderSubmitProductItem(Context context) {
        super(context);
        init();
    }

    public OrderSubmitProductItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OrderSubmitProductItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflating with this as root attaches the layout's views as children, which has to happen
     * before binding so the ids can be found.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_order_submit_product_item, this);
        ButterKnife.bind(this, this);
    }

    public void render(Cart cart) {
        title.setText(cart.getGoods().getName());
        // getPrice is divided by 100 before formatting, so a price of 1999 becomes 19.99 and is
        // shown after the ¥ sign.
        price.setText("¥" + Constant.df.format(cart.getPrice()/100.0f));
        // Only the first property's value is shown; with a null or empty array the text is set to
        // empty, so a reused row keeps no old value.
        if (cart.getGoodsUnit().getProperties() != null &&
                cart.getGoodsUnit().getProperties().length > 0) {
            unitInfo.setText(cart.getGoodsUnit().getProperties()[0].getValue());
        } else {
            unitInfo.setText("");
        }
        // The count is shown with an x prefix, so a count of 3 reads x3.
        count.setText("x" + cart.getCount());
    }
}
