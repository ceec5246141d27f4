/*
 * Header above the order list that shows the usable-coupon count and a new-coupon tip dot, and
 * opens CouponActivity when tapped. OrderListActivity sets both through render and renderNew after
 * its coupon queries return. Tapping hides the tip only on this view, until the next renderNew
 * shows it again.
 */
package in.renvalio.Yuki.app.shop;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.renvalio.Yuki.R;

public class OrderListHeaderView extends RelativeLayout {

    private TextView couponCountText;
    private View tipView;

    public OrderListHeaderView(Context context) {
        super(context);
        init();
    }

    public OrderListHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OrderListHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * All three constructors end here. The layout is inflated into this view so the children
     * looked up next exist.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_order_header, this);
        this.couponCountText = (TextView)findViewById(R.id.coupon_count_text);
        this.tipView = findViewById(R.id.tipView);
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                OrderListHeaderView.this.getContext().startActivity(
                        new Intent(OrderListHeaderView.this.getContext(), CouponActivity.class));
                tipView.setVisibility(INVISIBLE);
            }
        });
    }

    /**
     * A count of 3 shows "3张可用". Zero or a negative count hides the text, and INVISIBLE keeps its
     * space so the layout does not shift.
     */
    public void render(int availableCount) {
        if (availableCount > 0) {
            this.couponCountText.setVisibility(View.VISIBLE);
            this.couponCountText.setText(availableCount + "张可用");
        } else {
            this.couponCountText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Only the sign matters: any positive count shows the dot and the exact number is not
     * displayed.
     */
    public void renderNew(int newCount) {
        if (newCount > 0) {
            tipView.setVisibility(View.VISIBLE);
        } else {
            tipView.setVisibility(View.INVISIBLE);
        }
    }
}
