/*
 * Shows a title-less quantity picker for one Phase. render seeds the count from the phase's
 * remaining stock and installs a watcher that keeps the typed count within range. The minus and
 * plus buttons edit the same text. submit opens a PayChannelDialog, and the channel chosen there
 * is posted with the phase and count as a SeckillPayEvent on the default EventBus. render must run
 * before submit, because submit reads the phase that render stores.
 */
package in.renvalio.Yuki.app.seckill;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import de.greenrobot.event.EventBus;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.app.shop.PayChannelDialog;
import in.renvalio.Yuki.data.Phase;
import in.renvalio.Yuki.event.SeckillPayEvent;
import in.renvalio.Yuki.misc.ScreenUtil;

public class SeckillDialog extends Dialog {

    @Bind(R.id.count)
    EditText count;
    @Bind(R.id.intro)
    TextView intro;
    @Bind(R.id.submit)
    TextView submit;

    private Phase phase;

    public SeckillDialog(Context context) {
        super(context);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_seckill_buy_dialog);

        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Outside taps do not dismiss this dialog; the close button calls dismiss.
        setCanceledOnTouchOutside(false);

        ButterKnife.bind(this);
    }

    public void render(Phase phase) {
        this.phase = phase;

        // The starting count depends on remaining stock: 1 left gives 1, none left gives 0, and
        // anything else, including a negative remainder, gives 2.
        if (phase.getStock() - phase.getBought() == 1) {
            count.setText("1");
        } else if (phase.getStock() - phase.getBought() == 0) {
            count.setText("0");
        } else {
            count.setText("2");
        }

        int maxCount = 50;

        // The stated maximum is the remaining stock capped at 50; with 80 left it reads 50, and
        // with 7 left it reads 7.
        intro.setText(String.format("最多可购买%1s份，最少1份", getAvailavle(phase) <= 50 ? getAvailavle(phase) : maxCount));
        submit.setText(String.format("确定(¥%1s)", count.getText().toString()));

        count.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence charSequence, final int i, final int i1, final int i2) {

            }

            @Override
            public void onTextChanged(final CharSequence charSequence, final int i, final int i1, final int i2) {

            }

            @Override
            public void afterTextChanged(final Editable editable) {
                int count_int;
                try {
                    // Text that is not an integer, such as an empty field, is left as typed, and
                    // the submit label is not updated.
                    count_int = Integer.parseInt(count.getText().toString());
                } catch (NumberFormatException e) {
                    return;
                }

                // When no stock remains, any non-zero count is forced back to 0.
                if (getAvailavle(phase) == 0 && count_int != 0) {
                    count.setText("0");
                    return;
                }
                // only rewrite the text when it is corrected, setText triggers this watcher again
                if (count_int <= 0) {
                    // Zero or negative counts become 1.
                    count_int = 1;
                    count.setText(String.valueOf(count_int));
                } else if (count_int > 50) {
                    // The cap of 50 is applied first. The setText below runs this watcher again,
                    // and that second pass applies the stock limit. For example, with 7 left,
                    // typing 60 becomes 50, and the second pass turns 50 into 7.
                    count_int = 50;
                    count.setText(String.valueOf(count_int));
                } else if (count_int > getAvailavle(phase)) {
                    count_int = getAvailavle(phase);
                    count.setText(String.valueOf(count_int));
                }

                // Reads the field again instead of using count_int, so after a nested correction
                // the label shows the final value.
                submit.setText(String.format("确定（¥%1s）", count.getText().toString()));
            }
        });
    }

    @OnClick(R.id.submit)
    public void submit(View view) {
        ScreenUtil.disableFor2Seconds(view);

        // The callback receives the chosen channel, which becomes the event's type; the stored
        // phase's id and the parsed count complete the event.
        PayChannelDialog dialog = new PayChannelDialog(getContext(), channel -> {
            SeckillPayEvent event = new SeckillPayEvent();
            event.setType(channel);
            event.setPhaseId(phase.get_id());

            int count_;
            try {
                count_ = Integer.parseInt(count.getText().toString());
            } catch (NumberFormatException e) {
                // If the count is not a number, no event is posted and this dialog stays open.
                return;
            }
            event.setCount(count_);

            EventBus.getDefault().post(event);

            // Dismisses only after the event has been posted.
            dismiss();
        });

        dialog.show();

    }

    @OnClick(R.id.minus)
    public void minus(View v) {
        // If the field cannot be parsed, the count resets to 1. Otherwise it drops by one, and
        // while stock remains the watcher lifts 0 back to 1.
        int count_ = 1;
        try {
            count_ = Integer.parseInt(count.getText().toString()) - 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        count.setText(String.valueOf(count_));
    }

    @OnClick(R.id.plus)
    public void plus(View v) {
        // An unparseable field becomes 0. A result of 0 or less, including overflow past
        // Integer.MAX_VALUE, becomes 1. The watcher then applies the 50 and stock limits.
        int count_ = 0;
        try {
            count_ = Integer.parseInt(count.getText().toString()) + 1;
            if (count_ <= 0) count_ = 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        count.setText(String.valueOf(count_));
    }

    public int getAvailavle(Phase phase) {
        // Remaining stock as stock minus bought, with no lower bound, so it is negative when
        // bought exceeds stock.
        return phase.getStock() - phase.getBought();
    }

    @OnClick(R.id.close)
    public void close() {
        dismiss();

    }

}
