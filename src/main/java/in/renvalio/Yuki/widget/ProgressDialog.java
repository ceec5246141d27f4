/*
 * A title-less dialog that touches outside it cannot dismiss, showing either a ProgressView or an
 * icon beside a text message, plus confirm and cancel buttons. Fields are bound in the constructor
 * after the layout is set. Callers then switch between showProgress and showIcon, set texts, and
 * register optional listeners that run after the dialog dismisses itself on a button tap.
 */
package in.renvalio.Yuki.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.misc.ScreenUtil;

public class ProgressDialog extends Dialog {

    @Bind(R.id.progress_view)
    ProgressView progressView;
    @Bind(R.id.progress_icon)
    ImageView icon;
    @Bind(R.id.content)
    TextView content;
    @Bind(R.id.cancel_button)
    Button cancel;
    @Bind(R.id.confirm_button)
    Button confirm;

    private View.OnClickListener mCancelClickListener;
    private View.OnClickListener mConfirClickListener;

    public ProgressDialog(Context context) {
        super(context, R.style.Dialog_White);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_pay_dialog);
        // A transparent window background means only the layout's own drawing shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        setCanceledOnTouchOutside(false);
        // Must follow setContentView, since the bound ids come from that layout.
        ButterKnife.bind(this);
    }

    /**
     * This null-tolerant helper lets callers dismiss a reference that may never have been
     * assigned.
     */
    public static void dismiss(ProgressDialog progressDialog) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * showProgress and showIcon swap the two views using INVISIBLE rather than GONE, so the shared
     * slot keeps its space.
     */
    public void showProgress() {
        progressView.setVisibility(View.VISIBLE);
        icon.setVisibility(View.INVISIBLE);
    }

    public void showIcon(int res) {
        progressView.setVisibility(View.INVISIBLE);
        icon.setVisibility(View.VISIBLE);
        icon.setImageResource(res);
    }

    public void setContent(String text) {
        content.setText(text);
    }

    public void setConfirmText(String text) {
        confirm.setText(text);
    }

    public void setCancelText(String text) {
        cancel.setText(text);
    }

    /**
     * Dismisses before calling the confirm listener, so the listener runs with the dialog already
     * closed; with no listener set, the tap only dismisses.
     */
    @OnClick(R.id.confirm_button)
    public void onConfirmClick(View v) {
        ScreenUtil.disableFor1Second(v);
        dismiss();
        if (mConfirClickListener != null) {
            mConfirClickListener.onClick(v);
        }
    }

    /**
     * Follows the same order as onConfirmClick, but uses the cancel listener.
     */
    @OnClick(R.id.cancel_button)
    public void onCancelClick(View v) {
        ScreenUtil.disableFor1Second(v);
        dismiss();
        if (mCancelClickListener != null) {
            mCancelClickListener.onClick(v);
        }
    }

    public View.OnClickListener getmCancelClickListener() {
        return mCancelClickListener;
    }

    public void setmCancelClickListener(View.OnClickListener mCancelClickListener) {
        this.mCancelClickListener = mCancelClickListener;
    }

    public View.OnClickListener getmConfirClickListener() {
        return mConfirClickListener;
    }

    public void setmConfirClickListener(View.OnClickListener mConfirClickListener) {
        this.mConfirClickListener = mConfirClickListener;
    }
}
