/*
 * Shows one recommended goods item as a card with cover, title, price, view count and an optional
 * colored label, and opens a linked screen when tapped. Every constructor inflates and binds the
 * views, so render can be called right after construction. render stores the item, and the shared
 * click listener reads that stored item later, so a tap acts on the most recently rendered item. A
 * tap first reports the view to the server, then records a tracking event and starts a detail or
 * album screen depending on the related type.
 */
package in.renvalio.Yuki.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.apiv2.BaseApiListener;
import in.renvalio.Yuki.api.ProductAPI;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.app.shop.Constant;
import in.renvalio.Yuki.app.shop.ProductAlbumActivity;
import in.renvalio.Yuki.app.shop.ProductDetailActivity;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.GoodsRecommendItem;
import in.renvalio.Yuki.misc.ImageDisplayHelper;
import in.renvalio.Yuki.misc.ScreenUtil;
import in.renvalio.Yuki.misc.TrackUtil;
import in.renvalio.Yuki.misc.transition.TransitionUtil;

public class ProductItemView extends RelativeLayout {

    @Bind(R.id.product_cover)
    RoundImageView cover;
    @Bind(R.id.product_price)
    TextView price;
    @Bind(R.id.product_label)
    TextView label;
    @Bind(R.id.product_title)
    TextView title;
    @Bind(R.id.product_view_count)
    TextView viewCount;

    private GoodsRecommendItem item;
    /**
     * Page name passed to every tracking event sent from this view.
     */
    private String pv = "shop";

    public ProductItemView(Context context) {
        super(context);
        init(context);
    }

    public ProductItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProductItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_product_item, this);
        ButterKnife.bind(this, this);
    }

    /**
     * Expects a non-null item; the square image is used when present, otherwise the plain image.
     */
    public void render(GoodsRecommendItem item) {
        this.item = item;
        // 重置高度
        resetCoverHeight(cover);
        if(item.getSquare() != null) {
            ImageDisplayHelper.displayImage(item.getSquare().getUrl(), cover);
        } else {
            ImageDisplayHelper.displayImage(item.getImage().getUrl(), cover);
        }
        // Prefixes the title with spaces as wide as the label (see getSpace); with no label the
        // prefix is empty.
        title.setText(getSpace(item.getLabel()) + item.getTitle());
        // Price is held in hundredths: 1999 becomes 19.99 before Constant.df formats it after the
        // yuan sign.
        price.setText("¥" + Constant.df.format(item.getPrice() / 100f));
        viewCount.setText(String.valueOf(item.getViewCount()) + " 人看过");
        setOnClickListener(mOnClickListener);

        // A color that cannot be parsed leaves the label with an unstyled drawable instead of
        // failing the render.
        label.setBackgroundDrawable(getShape(item.getColor()));
        label.setPadding(ScreenUtil.dp2px(6), 2, ScreenUtil.dp2px(6), 2);
        label.setText(item.getLabel());
        if (TextUtils.isEmpty(item.getLabel())) {
            label.setVisibility(GONE);
        } else {
            label.setVisibility(VISIBLE);
        }
    }

    /**
     * Returns enough spaces, measured at 13dp text size, to span the label's width at 9dp plus
     * 16dp of room. For example, if the label measures 30px, 16dp is 48px and one space measures
     * 12px, then (30 + 48) / 12 = 6.5 is truncated to 6 spaces. An empty or null label yields an
     * empty string.
     */
    public String getSpace(String label) {
        String spaces = "";
        if(TextUtils.isEmpty(label)) {
            return spaces;
        } else {

            Paint paint=new Paint();
            paint.setTextSize(ScreenUtil.dp2px(9));

            //获得字符串所占宽度
            float textWidth = paint.measureText(label);
            float fullWith = textWidth + ScreenUtil.dp2px(16);

            paint.setTextSize(ScreenUtil.dp2px(13));
            float space = paint.measureText(" ");
            int space_count = (int) (fullWith/space);
            for (int i=0; i < space_count; i++) {
                spaces = spaces + " ";
            }
            return spaces;
        }
    }

    private Drawable getShape(String color) {
        GradientDrawable drawable = new GradientDrawable();

        int strokeWidth = 1; // 边框宽度

        try {
            int roundRadius = ScreenUtil.dp2px(5); // 圆角半径
            int strokeColor = Color.parseColor("#" + color);//边框颜色
            int fillColor = Color.parseColor("#"+ color);//内部填充颜色

            drawable.setColor(fillColor);
            drawable.setCornerRadius(roundRadius);
            drawable.setStroke(strokeWidth, strokeColor);
        } catch (Exception e) {
            // 颜色无法解析时使用默认样式
        }
        return drawable;
    }

    /**
     * Sets the cover height to half of the screen width minus 36dp and stretches the image to fill
     * it; for a 1080px screen at density 3 that is (1080 - 108) / 2 = 486px. The cast requires the
     * cover's layout params to be LinearLayout ones.
     */
    private void resetCoverHeight(ImageView imageView) {
        cover.setScaleType(ImageView.ScaleType.FIT_XY);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) cover.getLayoutParams();
        layoutParams.height = (int) (((float) (ScreenUtil.getWidth() - ScreenUtil.dp2px(36))) / 2);
        imageView.setLayoutParams(layoutParams);
    }

    /**
     * Does nothing until render has set an item; related types other than 1 and 2 only report the
     * view. Both screens are started through the hosting Activity, so the context must be one,
     * with the root view's fab passed as the shared element named fab.
     */
    private OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if(item != null) {
                updateView(item.getId());

                if (item.getRelatedType() == 2) {
                    TrackUtil.trackEvent(pv, "good.click");

                    Intent intent = new Intent(getContext(), ProductDetailActivity.class);
                    intent.putExtra("productId", item.getRelatedId());
                    TransitionUtil.startActivity((Activity) getContext(), intent, getRootView().findViewById(R.id.fab), "fab");
                } else if (item.getRelatedType() == 1) {
                    TrackUtil.trackEvent(pv, "good.list.click");

                    Intent intent = new Intent(getContext(), ProductAlbumActivity.class);
                    intent.putExtra("albumId", item.getRelatedId());
                    TransitionUtil.startActivity((Activity) getContext(), intent, getRootView().findViewById(R.id.fab), "fab");
                }
            }
        }
    };

    /**
     * Tells the server the item was viewed; success and failure are both ignored, so navigation
     * goes ahead whatever the result.
     */
    private void updateView(String id) {
        ProductAPI productAPI = RetrofitAdapter.getInstance().create(ProductAPI.class);
        productAPI.viewRecommand(id, new BaseApiListener<Void>() {
            @Override
            protected void onApiSuccess(Void obj) {

            }

            @Override
            protected void onApiFailure(ApiErrorMessage message) {

            }
        });
    }
}
