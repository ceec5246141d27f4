/*
 * One product line inside an order, showing the cover image, the name, a unit label with the
 * quantity, and the price, plus a divider drawn dashed or solid depending on the caller's flag.
 * Every constructor inflates the row layout and binds its views. render fills them from an
 * OrderItem and can be called again on the same view.
 */
package in.renvalio.Yuki.app.shop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.OrderItem;
import in.renvalio.Yuki.misc.ImageDisplayHelper;
import in.renvalio.Yuki.misc.ScreenUtil;

public class OrderProductItem extends LinearLayout {

    @Bind(R.id.product_cover) ImageView cover;
    @Bind(R.id.product_title) TextView title;
    @Bind(R.id.product_unit_count) TextView unitCount;
    @Bind(R.id.product_price) TextView price;
    @Bind(R.id.divider) View divider;

    public OrderProductItem(Context context) {
        super(context);
        init();
    }

    public OrderProductItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OrderProductItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_order_product_item, this);
        ButterKnife.bind(this, this);
    }

    public void render(OrderItem orderItem, boolean showDivider) {
        // The cover is requested at 70dp square, converted to pixels.
        ImageDisplayHelper.displayImage(orderItem.getGoods().getImage()
                .getUrl(ScreenUtil.dp2px(70),ScreenUtil.dp2px(70)),cover);
        this.title.setText(orderItem.getGoods().getName());
        // With no unit or no properties the label is just the quantity, such as "x2". Otherwise
        // only the first property's value is used as a prefix, so a value "Red" with quantity 2
        // gives "Red x2".
        if (null == orderItem.getGoodsUnit() || null == orderItem.getGoodsUnit().getProperties()
                ||orderItem.getGoodsUnit().getProperties().length == 0) {
            this.unitCount.setText("x" + orderItem.getNum());
        } else {
            this.unitCount.setText(
                    orderItem.getGoodsUnit().getProperties()[0].getValue() + " x" + orderItem.getNum());
        }
        // Money is held in hundredths and divided by 100 before Constant.df formats it, so 1999 is
        // shown as ¥ plus 19.99 in that format.
        this.price.setText("¥" + Constant.df.format(orderItem.getMoney() / 100.0f));
        // true gives the dashed line and false the solid stroke.
        if (showDivider) {
            divider.setBackgroundResource(R.drawable.dashed_line);
        } else {
            divider.setBackgroundResource(R.drawable.stroke_line);
        }
    }
}
