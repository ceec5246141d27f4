package in.renvalio.Yuki.view.ep;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import in.renvalio.Yuki.R;

/**
 * Asks for a number of coins to feed. Each listener gets the number typed, 0 when none. Confirm
 * leaves the dialog open (dismissWithAnimation closes it); cancel and a tap outside close it.
 */
public class EpCustomFeedCoinDialog extends Dialog {

    public interface OnEpCustomFeedCoinListener {
        void onClick(EpCustomFeedCoinDialog dialog, int coinCount);
    }

    private final Activity activity;
    private final View content;
    private final EditText input;
    private OnEpCustomFeedCoinListener confirmClickListener;
    private OnEpCustomFeedCoinListener cancelClickListener;
    private OnEpCustomFeedCoinListener outsideCancelClickListener;
    private boolean dismissing;

    public EpCustomFeedCoinDialog(Activity activity) {
        super(activity, R.style.PopupTheme);
        this.activity = activity;
        setContentView(R.layout.dialog_ep_custom_feed_coin);
        setCanceledOnTouchOutside(true);

        content = findViewById(R.id.feedCoinContent);
        input = (EditText) findViewById(R.id.feedCoinInput);

        findViewById(R.id.feedCoinConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmClickListener != null) {
                    confirmClickListener.onClick(EpCustomFeedCoinDialog.this, getCoinCount());
                }
            }
        });
        findViewById(R.id.feedCoinCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelClickListener != null) {
                    cancelClickListener.onClick(EpCustomFeedCoinDialog.this, getCoinCount());
                }
                dismiss();
            }
        });
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (outsideCancelClickListener != null) {
                    outsideCancelClickListener.onClick(EpCustomFeedCoinDialog.this, getCoinCount());
                }
            }
        });
    }

    private int getCoinCount() {
        try {
            return Integer.parseInt(input.getText().toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void setConfirmClickListener(OnEpCustomFeedCoinListener listener) {
        this.confirmClickListener = listener;
    }

    public void setCancelClickListener(OnEpCustomFeedCoinListener listener) {
        this.cancelClickListener = listener;
    }

    public void setOutsideCancelClickListener(OnEpCustomFeedCoinListener listener) {
        this.outsideCancelClickListener = listener;
    }

    /**
     * Fades the dialog out, then closes it.
     */
    public void dismissWithAnimation() {
        if (dismissing || !isShowing()) {
            return;
        }
        dismissing = true;
        content.animate().alpha(0f).setDuration(200).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing() && isShowing()) {
                    dismiss();
                }
            }
        });
    }
}
