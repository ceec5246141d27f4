/*
 * Wraps an Android Dialog built from a fixed layout in a small chainable builder. The constructor
 * inflates the layout and caches its title, content and two button views. Each setter writes text
 * or a click listener into one of those views and returns the same instance, so calls can be
 * chained before show. show and dismiss pass straight through to the dialog.
 */
package in.renvalio.Yuki.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import in.renvalio.Yuki.R;

public class AlertWindow
{
    private Dialog dialog;
    private TextView titleText;
    private TextView contentText;
    private TextView negativeBtn;
    private TextView positiveBtn;

    public AlertWindow(Activity activity)
    {
        dialog = new Dialog(activity);
        // The no-title feature has to be requested before setContentView, because the platform
        // refuses window features once content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_reminder);
        titleText = (TextView) dialog.findViewById(R.id.title);
        contentText = (TextView) dialog.findViewById(R.id.content);
        negativeBtn = (TextView) dialog.findViewById(R.id.alertNegativeBtn);
        positiveBtn = (TextView) dialog.findViewById(R.id.alertPositiveBtn);
    }

    public AlertWindow setTitle(String title)
    {
        titleText.setText(title);
        return this;
    }

    public AlertWindow setContent(String content)
    {
        contentText.setText(content);
        return this;
    }

    /**
     * Setting a listener here does not close the dialog on its own; a listener that should close
     * it has to call dismiss itself.
     */
    public AlertWindow setNegativeListener(String negativeText, View.OnClickListener negativeListener)
    {
        negativeBtn.setText(negativeText);
        negativeBtn.setOnClickListener(negativeListener);
        return this;
    }

    public AlertWindow setPositiveListener(String positiveText, View.OnClickListener positiveListener)
    {
        positiveBtn.setText(positiveText);
        positiveBtn.setOnClickListener(positiveListener);
        return this;
    }

    public void show()
    {
        if (dialog != null) {
            dialog.show();
        }
    }

    public void dismiss()
    {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
