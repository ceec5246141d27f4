/*
 * Modal dialog that lets the user pick one of three payment channels and reports the choice
 * through OnSelectPayChannel. The constructor builds and binds the view, then render labels the
 * rows, checks the first one and installs a listener that unchecks the others whenever one is
 * checked. Confirm dismisses the dialog and passes the index of the first checked box plus one;
 * cancel only dismisses.
 */
package in.renvalio.Yuki.app.shop;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.misc.ScreenUtil;

public class PayChannelDialog extends Dialog {
    @Bind({R.id.pay_channel_checkbox_1, R.id.pay_channel_checkbox_2, R.id.pay_channel_checkbox_3})
    CheckBox[] checkboxes;
    @Bind({R.id.pay_channel_icon_1, R.id.pay_channel_icon_2, R.id.pay_channel_icon_3})
    ImageView[] imageViews;
    @Bind({R.id.pay_channel_text_1, R.id.pay_channel_text_2, R.id.pay_channel_text_3})
    TextView[] textViews;
    private OnSelectPayChannel onSelectPayChannel;

    /**
     * Receives 1, 2 or 3 for the first, second or third row.
     */
    public interface OnSelectPayChannel {
        void onPayChannel(int payChannel);
    }

    public PayChannelDialog(Context context, OnSelectPayChannel onSelectPayChannel) {
        super(context);
        // The no-title feature has to be requested before setContentView, and binding must follow
        // setContentView so the ids exist.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_pay_channel_dialog);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);
        ButterKnife.bind(this);

        this.onSelectPayChannel = onSelectPayChannel;
        render();
    }

    private void render() {
        textViews[0].setText("支付宝");
        textViews[1].setText("微信支付");
        textViews[2].setText("QQ支付");

        // The first channel starts selected, so confirming without touching anything reports 1.
        checkboxes[0].setChecked(true);
        checkboxes[1].setChecked(false);
        checkboxes[2].setChecked(false);

        checkboxes[0].setOnCheckedChangeListener(mOnCheckedChangeListener);
        checkboxes[1].setOnCheckedChangeListener(mOnCheckedChangeListener);
        checkboxes[2].setOnCheckedChangeListener(mOnCheckedChangeListener);

        imageViews[0].setImageResource(R.drawable.icon_pay_channel_alipay);
        imageViews[1].setImageResource(R.drawable.icon_pay_channel_weixin);
        imageViews[2].setImageResource(R.drawable.icon_pay_channel_qq);
    }

    /**
     * As a field initializer this is assigned before the constructor body runs, so render sees it
     * non-null even though it is declared later.
     */
    private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener =
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Unchecking does nothing here, so the user can clear the selected box and
                    // leave none checked.
                    if (isChecked) {
                        for (CheckBox c: checkboxes) {
                            if (c != buttonView) {
                                // The listener is detached while each other box is unchecked and
                                // then restored, so these programmatic changes don't call back
                                // into this method.
                                c.setOnCheckedChangeListener(null);
                                c.setChecked(false);
                                c.setOnCheckedChangeListener(mOnCheckedChangeListener);
                            }
                        }
                    }
                }
            };

    @OnClick(R.id.confirm_button)
    public void onConfirmClick(View view) {
        ScreenUtil.disableFor1Second(view);
        dismiss();
        // Boxes are tested in order and only the first checked one counts; if none is checked the
        // callback isn't made, although the dialog is still dismissed.
        if (onSelectPayChannel != null) {
            if (checkboxes[0].isChecked()) {
                onSelectPayChannel.onPayChannel(1);
            } else if (checkboxes[1].isChecked()) {
                onSelectPayChannel.onPayChannel(2);
            } else if (checkboxes[2].isChecked()) {
                onSelectPayChannel.onPayChannel(3);
            }
        }
    }

    @OnClick(R.id.cancel_button)
    public void onCancelClick(View view) {
        ScreenUtil.disableFor1Second(view);
        dismiss();
    }
}
