package in.renvalio.Yuki.app.shop;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import in.renvalio.Yuki.R;

/**
 * Shown above the recommended goods when the user has no orders yet.
 */
public class OrderListEmptyHeaderView extends LinearLayout {
    public OrderListEmptyHeaderView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_order_list_empty_header, this);
    }
}
