/*
 * Draws a single shop category tile. init inflates the layout, binds the image and name views and
 * sizes the tile to a quarter of the screen width for a flow layout. render then fills in the
 * name, an icon chosen by name, and a click that opens that category's screen. render can be
 * called again on the same tile, and each call replaces the click listener.
 */
package in.renvalio.Yuki.app.shop;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.GoodsNotice;
import in.renvalio.Yuki.data.ProductCategory;
import in.renvalio.Yuki.misc.ScreenUtil;
import in.renvalio.Yuki.misc.TrackUtil;

import org.apmem.tools.layouts.FlowLayout;

public class ProductCategoryView extends RelativeLayout {

    @Bind(R.id.category_image)
    ImageView roundImageView;
    @Bind(R.id.category_name)
    TextView name;

    public ProductCategoryView(Context context) {
        super(context);
        init();
    }

    public ProductCategoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProductCategoryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }


    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_product_category, this);
        ButterKnife.bind(this, this);
        // four categories per row
        int side = (int) ((ScreenUtil.getRealWidth() - ScreenUtil.dp2px(20)) / 4.0F);
        // With getRealWidth at 1080 and dp2px(20) at 60, side is (1080 - 60) / 4 = 255, truncated
        // to int; the params are FlowLayout's type, so they suit a FlowLayout parent, with a fixed
        // top gap.
        FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(side, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.width = side;
        params.topMargin = ScreenUtil.dp2px(10);

        // The cast needs the image view's parent in the inflated layout to give it RelativeLayout
        // params; the icon is made square by copying its width into its height.
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) roundImageView.getLayoutParams();
        params1.width = ScreenUtil.dp2px(33);
        params1.height = params1.width;
        roundImageView.setLayoutParams(params1);
        setLayoutParams(params);
    }


    /**
     * Only four exact names get an icon; any other name leaves the image as the layout or an
     * earlier render set it. For the third name the shown label is also replaced by a fixed text,
     * while tracking and the opened screen still use the original category.
     */
    public void render(final ProductCategory category) {
        name.setText(category.getName());
        if ("礼包".equals(category.getName())) {
            roundImageView.setImageResource(R.drawable.icon_shop_category_package);
        } else if ("抱枕".equals(category.getName())) {
            roundImageView.setImageResource(R.drawable.icon_shop_category_pillow);
        } else if ("T恤".equals(category.getName())) {
            roundImageView.setImageResource(R.drawable.icon_shop_category_tshirt);
            name.setText("衣服");
        } else if ("萌物".equals(category.getName())) {
            roundImageView.setImageResource(R.drawable.icon_shop_category_moe);
        }
        // The listener captures this call's category, so a later render on the same tile sends
        // clicks and the tracked event name to the new category.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtil.trackEvent("shop", "good." + category.getName() + ".click");
                Intent intent = ShopCategoryFragmentActivity.makeIntentToMe(getContext(), category);
                getContext().startActivity(intent);
            }
        });
    }

    public void renderNotices(GoodsNotice[] notices) {
    }
}
