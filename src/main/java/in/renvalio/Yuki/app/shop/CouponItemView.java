/*
 * Implements a list row that inflates view_coupon into itself from every constructor and shows one
 * coupon through render. Validity picks the left background and the price color, status picks the
 * watermark, and the rest of render writes the amount, title, minimum and validity range. Because
 * render only overwrites what it sets, the same view can be rendered again with another coupon.
 */
package in.renvalio.Yuki.app.shop;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.Coupon;
import in.renvalio.Yuki.misc.ScreenUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CouponItemView extends RelativeLayout {
    /**
     * A single formatter is shared by all rows and is used twice per render.
     */
    private static final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

    @Bind(R.id.coupon_left_bg)
    ImageView leftbg;

    @Bind(R.id.coupon_left_text)
    TextView leftText;

    @Bind(R.id.coupon_title)
    TextView title;

    @Bind(R.id.coupon_desc)
    TextView desc;

    @Bind(R.id.coupon_duration)
    TextView duration;

    @Bind(R.id.coupon_watermark)
    ImageView watermark;

    public CouponItemView(Context context) {
        super(context);
        init();
    }

    public CouponItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CouponItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Passing this as root attaches the inflated children directly to this RelativeLayout, and
        // bind(this, this) then looks the views up among them.
        LayoutInflater.from(getContext()).inflate(R.layout.view_coupon, this);
        ButterKnife.bind(this, this);
    }

    public void render(Coupon coupon) {
        if (!coupon.isInvalid()) {
            leftbg.setImageResource(R.drawable.bg_coupon_left_enable);
            leftText.setTextColor(getResources().getColor(R.color.Orange));
        } else {
            leftbg.setImageResource(R.drawable.bg_coupon_left_disable);
            leftText.setTextColor(getResources().getColor(R.color.Gray));
        }

        // Any status other than 1, 2 or 10 leaves the watermark's visibility and image as the
        // previous render or the layout left them.
        switch (coupon.getStatus()) {
            case 1:
                watermark.setVisibility(INVISIBLE);
                break;
            case 2:
                watermark.setVisibility(VISIBLE);
                watermark.setImageResource(R.drawable.bg_coupon_enable);
                break;
            case 10:
                watermark.setVisibility(VISIBLE);
                watermark.setImageResource(R.drawable.bg_coupon_disable);
                break;
        }

        // The "¥" at index 0 gets a 16dp span and the amount after it a 32dp span; if getValue is
        // an integer type, 1550 shows as "¥15".
        SpannableString span = new SpannableString("¥" + coupon.getValue() / 100);
        span.setSpan(new AbsoluteSizeSpan(ScreenUtil.dp2px(16)), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        span.setSpan(new AbsoluteSizeSpan(ScreenUtil.dp2px(32)), 1, span.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        leftText.setText(span);

        title.setText(coupon.getName());
        desc.setText("• 满 " + coupon.getMin() / 100 + " 元可用");
        // Start and end are seconds since the epoch; "* 1000L" converts each to milliseconds in
        // long arithmetic before Date is built.
        duration.setText("• " + df.format(new Date(coupon.getExpireStart() * 1000L)) + " 至 " + df.format(new Date(coupon.getExpireEnd() * 1000L)) + "有效");
    }
}
