/*
 * Shows a tip row with an icon and a text: init inflates the layout and looks up both views by id
 * without binding annotations, and render sets them, taking the icon as a drawable resource id.
 */
package in.renvalio.Yuki.app.shop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.renvalio.Yuki.R;

public class ProductRecommandTipView extends RelativeLayout {

    private TextView tip;
    private ImageView tipIcon;

    public ProductRecommandTipView(Context context) {
        super(context);
        init();
    }

    public ProductRecommandTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProductRecommandTipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }


    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_product_recommand_tip, this);
        tip = (TextView) findViewById(R.id.tip);
        tipIcon = (ImageView) findViewById(R.id.tip_icon);
    }

    /**
     * Both fields are set in every constructor, so this can be called at any time after creation;
     * res is a resource id and replaces any earlier icon.
     */
    public void render(int res, String content){
        tip.setText(content);
        tipIcon.setImageResource(res);
    }
}
