/*
 * Shows one promotion row: init inflates the layout into this view and binds its label, text and
 * arrow, and render fills them from a Promotion and makes the whole row open the promotion's url.
 */
package in.renvalio.Yuki.app.shop;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.data.Promotion;
import in.renvalio.Yuki.misc.ScreenUtil;

public class PromotionItemView extends RelativeLayout {
    @Bind(R.id.label)
    ImageView label;
    @Bind(R.id.text)
    TextView textView;
    @Bind(R.id.arrow)
    ImageView arrow;

    public PromotionItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public PromotionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PromotionItemView(Context context) {
        super(context);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_promotion_item, this);
        ButterKnife.bind(this);
    }

    /**
     * The label appears only when isShowFlag is set, which ProductDetailHeader passes for the
     * first row, and the arrow appears only for a non-empty url; both use INVISIBLE, so their
     * space stays reserved either way.
     */
    public void render(Promotion promotion, boolean isShowFlag) {
        textView.setText(promotion.getTitle());
        label.setVisibility(isShowFlag ? VISIBLE : INVISIBLE);
        arrow.setVisibility(!TextUtils.isEmpty(promotion.getUrl()) ? View.VISIBLE : View.INVISIBLE);
        // Each render replaces the click listener; disableFor1Second is called on the clicked view
        // before the url is opened.
        setOnClickListener(v -> {
            ScreenUtil.disableFor1Second(v);
            YukiApplication.getInstance().openUrl(promotion.getUrl());
        });
    }
}
