package in.renvalio.Yuki.app.shop;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.data.Coupon;
import in.renvalio.Yuki.misc.ScreenUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CouponDialog extends Dialog {
    /**
     * A single formatter is shared by every dialog; SimpleDateFormat is not synchronized.
     */
    private static final SimpleDateFormat df = new SimpleDateFormat("yyyy年M月dd日");

    @Bind(R.id.content)
    TextView content;

    @Bind(R.id.coupon_left_text)
    TextView leftText;

    @Bind(R.id.coupon_desc)
    TextView desc;

    @Bind(R.id.coupon_duration)
    TextView duration;

    public CouponDialog(Context context, Coupon coupon) {
        super(context);
        setContentView(R.layout.view_coupon_dialog);
        // Color 0 is fully transparent, so only the layout's own background shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setCanceledOnTouchOutside(true);
        // Binding has to follow setContentView so the annotated views exist before content is used
        // on the next line.
        ButterKnife.bind(this);
        content.setText("获得“" + coupon.getName() +"”优惠券一张,快去购物吧(∩_∩)");
        render(coupon);
    }

    @OnClick(R.id.close)
    public void onCloseClick(View v) {
        dismiss();
    }

    @OnClick(R.id.confirm_button)
    public void onConfirmClick(View v) {
        dismiss();
    }

    public void render(Coupon coupon) {
        if (!coupon.isInvalid()) {
            leftText.setTextColor(getContext().getResources().getColor(R.color.Orange));
        } else {
            leftText.setTextColor(getContext().getResources().getColor(R.color.Gray));
        }

        // If getValue returns an integer type, the division truncates, so 1550 shows as "¥15".
        SpannableString span = new SpannableString("¥" + coupon.getValue() / 100);
        // AbsoluteSizeSpan takes pixels, so dp2px converts first: the "¥" at index 0 is drawn at
        // 16dp and the digits from index 1 to the end at 32dp.
        span.setSpan(new AbsoluteSizeSpan(ScreenUtil.dp2px(16)), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        span.setSpan(new AbsoluteSizeSpan(ScreenUtil.dp2px(32)), 1, span.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        leftText.setText(span);

        desc.setText("• 满 " + coupon.getMin() / 100 + " 元可用");
        // getExpireEnd is in seconds; multiplying by 1000L converts it to milliseconds in long
        // arithmetic, so large values do not overflow an int.
        duration.setText("• 请在" + df.format(new Date(coupon.getExpireEnd() * 1000L)) + "前使用");
    }

    @OnClick(R.id.coupon_item)
    public void onCouponClick() {
        YukiApplication.getInstance().openUrl("pudding://coupon");
        dismiss();
    }
}
