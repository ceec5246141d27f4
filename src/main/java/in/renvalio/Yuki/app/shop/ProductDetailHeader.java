/*
 * Builds the header of a product detail screen. render(Goods) sets the title, the price and a
 * cover sized to the first image's aspect ratio, then rebuilds the promotion list. The same Goods
 * is kept so the share button can build its share data later. Binding happens once in init, which
 * every constructor calls, and onShareClicked does nothing until render has stored a product.
 */
package in.renvalio.Yuki.app.shop;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.app.chat.SelectChannelActivity;
import in.renvalio.Yuki.app.share.SharePopWindow;
import in.renvalio.Yuki.data.Goods;
import in.renvalio.Yuki.data.Image;
import in.renvalio.Yuki.data.Promotion;
import in.renvalio.Yuki.misc.ImageDisplayHelper;
import in.renvalio.Yuki.misc.ScreenUtil;
import in.renvalio.Yuki.share.Share;

public class ProductDetailHeader extends LinearLayout {
    @Bind(R.id.product_cover)
    ImageView cover;
    @Bind(R.id.product_title)
    TextView title;
    @Bind(R.id.product_price)
    TextView price;

    @Bind(R.id.promotion_container)
    LinearLayout promotionContainer;
    @Bind(R.id.promotion_list)
    LinearLayout promotionList;
    /**
     * Last rendered product; it is null until the first render(Goods), and showShareWindow checks
     * that before opening anything.
     */
    private Goods goods;


    public ProductDetailHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public ProductDetailHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProductDetailHeader(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context){
        LayoutInflater.from(context).inflate(R.layout.view_product_detail_header, this);
        ButterKnife.bind(this, this);
    }

    public void render(Goods goods){
        this.goods = goods;
        title.setText(goods.getName());
        // Without at least one image the cover is left untouched, so it keeps whatever an earlier
        // render showed.
        if(goods.getImages() != null && goods.getImages().length >= 1) {
            resetCoverHeight(cover, goods.getImages()[0]);
            ImageDisplayHelper.displayImage(goods.getImages()[0].getUrl(), cover);
        }

        price.setText(goods.getPriceAreaString());

        // Null or empty promotions clear the list and hide the container, replacing any visibility
        // from an earlier render.
        render(goods.getPromotions());
    }

    /**
     * Rebuilds the list from scratch on each call by removing old children first, so rendering
     * twice never duplicates rows. For n promotions it adds n items and n - 1 dividers, e.g. 3
     * promotions give 5 children, and only the first item gets the flag from i == 0.
     */
    public void render(Promotion promotions[]) {
        if (promotions == null || promotions.length == 0) {
            promotionList.removeAllViews();
            promotionContainer.setVisibility(GONE);
            return;
        }
        promotionContainer.setVisibility(VISIBLE);
        promotionList.removeAllViews();
        for (int i = 0; i < promotions.length; i++) {
            PromotionItemView promotionItemView = new PromotionItemView(getContext());
            promotionItemView.render(promotions[i], i == 0);
            promotionList.addView(promotionItemView);
            if (i != promotions.length - 1) {
                View line = new View(getContext());
                line.setBackgroundColor(getResources().getColor(R.color.SeperateLine));
                // A full-width divider 1 pixel high, inset 12 on both sides through dp2px.
                LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                layoutParams.leftMargin = ScreenUtil.dp2px(12.0f);
                layoutParams.rightMargin = ScreenUtil.dp2px(12.0f);
                line.setLayoutParams(layoutParams);
                promotionList.addView(line);
            }
        }
    }

    @OnClick(R.id.product_share)
    void onShareClicked(View v){
        showShareWindow();
    }

    /**
     * Stretches the cover to the screen width with a height that keeps the image's ratio: for a
     * screen width of 1080 and an 800 x 600 image, the height is 1080 * 600 / 800 = 810.
     * Multiplying before dividing keeps integer precision, and a zero width returns early so
     * nothing is divided by zero and the height stays as it was.
     */
    private void resetCoverHeight(ImageView imageView, Image image) {
        if (image.getWidth() == 0) return;
        cover.setScaleType(ImageView.ScaleType.FIT_XY);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) cover.getLayoutParams();
        int width = image.getWidth();
        int height = image.getHeight();
        layoutParams.height = ScreenUtil.getWidth() * height / width;
        imageView.setLayoutParams(layoutParams);
    }

    /**
     * Does nothing when no product has been rendered yet; otherwise it builds the popup for the
     * stored goods and shows it.
     */
    private void showShareWindow() {
        if (goods != null) {
            SharePopWindow sharePopWindow = new SharePopWindow(getContext(), goods);
            // Turns the stored goods into a Share and starts SelectChannelActivity with the
            // content, url, title and image passed as extras.
            sharePopWindow.enableWaveBtn(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Share share = goods.createShare();
                    Intent intent = new Intent(getContext(), SelectChannelActivity.class);
                    intent.putExtra("content", share.getContent());
                    intent.putExtra("url", share.getUrl());
                    intent.putExtra("title", share.getTitle());
                    intent.putExtra("image", share.getImageUrl());
                    getContext().startActivity(intent);
                }
            });
            sharePopWindow.enableQZoneBtn(new OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            sharePopWindow.enableQQBtn(new OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            sharePopWindow.enableWeiboBtn(new OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            sharePopWindow.enableCopyBtn(new OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            sharePopWindow.enableWechatBtn(new OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            sharePopWindow.enableMomentBtn(new OnClickListener() {
                @Override
                public void onClick(View view) {


                }
            });
            sharePopWindow.enableCancelBtn(null);

            sharePopWindow.show();
        }
    }

    public ImageView getCover() {
        return cover;
    }
}
