package in.renvalio.Yuki.misc;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import cn.pedant.SweetAlert.SweetAlertDialog;

import in.renvalio.Yuki.R;
import in.renvalio.peterson.misc.DensityUtil;

/**
 * Shows the app's progress and alert dialogs. Progress dialogs cannot be cancelled by the user;
 * the caller keeps the returned dialog and closes it with {@link #dismiss(Dialog)}.
 */
public class ProgressDialogHelper {

    private static final String CONFIRM_TITLE = "提示";

    public static Dialog showProgress(Activity activity, String title, String content) {
        SweetAlertDialog dialog = new SweetAlertDialog(activity, SweetAlertDialog.PROGRESS_TYPE);
        dialog.setTitleText(title);
        dialog.setContentText(content);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    /**
     * A progress dialog without a title whose spinning bar runs over a visible circular track
     * (the rim).
     */
    public static Dialog showProgressWithRim(Activity activity, String content) {
        SweetAlertDialog dialog = new SweetAlertDialog(activity, SweetAlertDialog.PROGRESS_TYPE);
        dialog.getProgressHelper().setBarColor(activity.getResources().getColor(R.color.Orange));
        dialog.getProgressHelper().setRimColor(activity.getResources().getColor(R.color.LightGray));
        dialog.getProgressHelper().setRimWidth(DensityUtil.dip2px(activity, 3));
        dialog.setTitleText("");
        dialog.setContentText(content);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    /**
     * Replaces the message of a dialog made here, e.g. to show upload progress.
     */
    public static void updateContentText(Dialog dialog, String content) {
        if (dialog instanceof SweetAlertDialog) {
            ((SweetAlertDialog) dialog).setContentText(content);
        }
    }

    /**
     * Null-safe, so a dialog that was never shown can be passed.
     */
    public static void dismiss(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * A message with one button; the dialog closes before the listener (which may be null) runs.
     */
    public static void showAlert(Activity activity, String content, String buttonText, View.OnClickListener listener) {
        SweetAlertDialog dialog = new SweetAlertDialog(activity, SweetAlertDialog.NORMAL_TYPE);
        dialog.setTitleText("");
        dialog.setContentText(content);
        dialog.setConfirmText(buttonText);
        dialog.showCancelButton(false);
        dialog.setConfirmClickListener(dismissThen(listener, SweetAlertDialog.BUTTON_CONFIRM));
        dialog.show();
    }

    /**
     * Asks to confirm under the title "提示"; only the confirm button runs the listener.
     */
    public static void showConfirmAlert(Activity activity, String content, View.OnClickListener confirmListener) {
        SweetAlertDialog dialog = new SweetAlertDialog(activity, SweetAlertDialog.NORMAL_TYPE);
        dialog.setTitleText(CONFIRM_TITLE);
        dialog.setContentText(content);
        dialog.setConfirmText(activity.getString(R.string.ok));
        dialog.setCancelText(activity.getString(R.string.cancel));
        dialog.showCancelButton(true);
        dialog.setConfirmClickListener(dismissThen(confirmListener, SweetAlertDialog.BUTTON_CONFIRM));
        dialog.setCancelClickListener(dismissThen(null, SweetAlertDialog.BUTTON_CANCEL));
        dialog.show();
    }

    /**
     * Asks to confirm with the given button texts and no title. Either button closes the dialog
     * and then runs its listener, if it has one.
     */
    public static void showConfirmAlertWithoutTitle(Activity activity, String content, String confirmText, String cancelText,
                                                    View.OnClickListener confirmListener, View.OnClickListener cancelListener) {
        SweetAlertDialog dialog = new SweetAlertDialog(activity, SweetAlertDialog.NORMAL_TYPE);
        dialog.setTitleText("");
        dialog.setContentText(content);
        dialog.setConfirmText(confirmText);
        dialog.setCancelText(cancelText);
        dialog.showCancelButton(true);
        dialog.setConfirmClickListener(dismissThen(confirmListener, SweetAlertDialog.BUTTON_CONFIRM));
        dialog.setCancelClickListener(dismissThen(cancelListener, SweetAlertDialog.BUTTON_CANCEL));
        dialog.show();
    }

    /**
     * The pressed button is handed to the listener as the clicked view.
     */
    private static SweetAlertDialog.OnSweetClickListener dismissThen(final View.OnClickListener listener, final int button) {
        return new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog dialog) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(dialog.getButton(button));
                }
            }
        };
    }
}
