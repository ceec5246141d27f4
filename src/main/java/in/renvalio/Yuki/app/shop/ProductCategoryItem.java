/*
 * Card for a single product in a category list. render stores the Goods, fills title, price, sales
 * count and an optional cover whose height is set from the screen width, and makes the whole card
 * clickable. A card tap sends a view request, records a tracking event and opens
 * ProductDetailActivity; the cart icon hands the goods to an external OnAddToCartClickListener
 * when the goods has units.
 */
package in.renvalio.Yuki.app.shop;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.apiv2.BaseApiListener;
import in.renvalio.Yuki.api.ProductAPI;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.Goods;
import in.renvalio.Yuki.misc.ImageDisplayHelper;
import in.renvalio.Yuki.misc.ScreenUtil;
import in.renvalio.Yuki.misc.TrackUtil;
import in.renvalio.Yuki.view.RoundImageView;

public class ProductCategoryItem extends LinearLayout {
    @Bind(R.id.album_item_title) TextView title;
    @Bind(R.id.album_item_price) TextView price;
    @Bind(R.id.purchase_count) TextView purchaseCount;
    @Bind(R.id.album_item_cover) RoundImageView cover;
    @Bind(R.id.add_to_cart) ImageView addToCart;

    /**
     * The goods from the latest render; both the card click and the cart click read it.
     */
    private Goods goods;
    private OnAddToCartClickListener onAddToCartClickListener;

    public ProductCategoryItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ProductCategoryItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProductCategoryItem(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_product_category_product_item, this);
        ButterKnife.bind(this, this);
    }

    public void render(Goods goods) {
        this.goods = goods;
        title.setText(goods.getName());
        // The first two radii get 3dp and the last two 0.
        cover.setCornerRadius(ScreenUtil.dp2px(3), ScreenUtil.dp2px(3), 0, 0);
        // The cover is shown only when getImage is non-null and getImages has at least one entry,
        // and then the first entry's URL is loaded; otherwise the cover is removed from layout
        // with GONE.
        if (goods.getImage() != null && goods.getImages() != null && goods.getImages().length > 0) {
            cover.setVisibility(View.VISIBLE);
            resetCoverHeight(cover);
            ImageDisplayHelper.displayImage(goods.getImages()[0].getUrl(), cover);
        } else {
            cover.setVisibility(View.GONE);
        }
        // Unlike the cart row, getPrice is formatted as is, without dividing by 100.
        price.setText("¥" + Constant.df.format(goods.getPrice()));
        purchaseCount.setText("已售" + goods.getPurchasedCount() + "件");
        // Setting the listener here means the card only responds to taps after render.
        setOnClickListener(onClickListener);
    }

    private OnClickListener onClickListener =
            new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The view request's response is ignored, so the detail screen opens whether
                    // or not it succeeds.
                    updateView(goods.get_id());
                    TrackUtil.trackEvent("shop", "good.click");
                    Intent intent = new Intent(getContext(), ProductDetailActivity.class);
                    intent.putExtra("productId", goods.get_id());
                    getContext().startActivity(intent);
                }
            };

    private void resetCoverHeight(ImageView coverImageView) {
        cover.setScaleType(ImageView.ScaleType.FIT_XY);
        // The cast needs the cover's parent to be a LinearLayout.
        LinearLayout.LayoutParams params = (LayoutParams)cover.getLayoutParams();
        // Height is half the screen width less 36dp: on a 1080px-wide screen where dp2px(36) is
        // 108, it is (1080 - 108) / 2 = 486px.
        params.height = (int)((ScreenUtil.getWidth() - ScreenUtil.dp2px(36)) / 2.0f);
        coverImageView.setLayoutParams(params);
    }

    private void updateView(String productId) {
        ProductAPI productAPI = RetrofitAdapter.getInstance().create(ProductAPI.class);
        productAPI.viewRecommand(productId, new BaseApiListener<Void>() {
            @Override
            protected void onApiSuccess(Void obj) {

            }

            @Override
            protected void onApiFailure(ApiErrorMessage message) {

            }
        });
    }

    public void showCartIcon() {
        addToCart.setVisibility(View.VISIBLE);
    }

    public void hideCartIcon() {
        // INVISIBLE keeps the icon's space, so the card layout doesn't shift when it is hidden.
        addToCart.setVisibility(View.INVISIBLE);
    }

    @OnClick(R.id.add_to_cart)
    public void onAddToCartClick() {
        // A tap with no listener set, or on goods whose units are null or empty, does nothing.
        if (onAddToCartClickListener != null && goods.getUnits() != null && goods.getUnits().length > 0) {
            onAddToCartClickListener.onAddToCartClick(goods);
        }
    }

    public interface OnAddToCartClickListener {
        void onAddToCartClick(Goods goods);
    }

    public OnAddToCartClickListener getOnAddToCartClickListener() {
        return onAddToCartClickListener;
    }

    public void setOnAddToCartClickListener(OnAddToCartClickListener onAddToCartClickListener) {
        this.onAddToCartClickListener = onAddToCartClickListener;
    }
}
