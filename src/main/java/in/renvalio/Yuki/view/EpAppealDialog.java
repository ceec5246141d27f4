/*
 * Shows a full-width dialog anchored to the bottom of the screen. Its message carries an email
 * address as an orange link; tapping the link closes the dialog and opens a chooser of email apps
 * with a fixed subject, and the OK button just closes the dialog. The layout is set and the views
 * bound in onCreate, and only after that are the span and link handling applied to the message.
 */
package in.renvalio.Yuki.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.misc.EmailClickableSpan;

public class EpAppealDialog extends Dialog {

    @Bind(R.id.titleTextView)
    TextView titleTextView;

    @OnClick(R.id.okBtn)
    void okBtnOnClick() {
        dismiss();
    }

    public EpAppealDialog(Context context) {
        super(context, R.style.PopupTheme);
        // Touches outside the window don't close the dialog.
        this.setCanceledOnTouchOutside(false);
        // Full width and content height; with bottom gravity the window sits along the lower edge
        // of the screen.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_ep_appeal);
        // Binding must follow setContentView, or titleTextView is still null when the text is set
        // below.
        ButterKnife.bind(this);
        String allText = "举报或认领视频请发邮件至 report@service.example，详细描述原因，工作人员将在 24 小时内给予答复。";
        final SpannableString ss = new SpannableString(allText);
        // The span range comes from searching the message for the same address literal, so the two
        // must stay identical; otherwise indexOf returns -1 and setSpan gets a negative start.
        int i = allText.indexOf("report@service.example");
        ss.setSpan(new EmailClickableSpan("report@service.example", getContext()) {
            @Override
            public void onClick(View widget) {
                // Closes the dialog first, then builds a send intent addressed to whatever
                // getURL() returns, with the fixed subject and an empty body; the message/rfc822
                // type steers the chooser toward email apps.
                EpAppealDialog.this.dismiss();
                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent
                        .setData(Uri.parse(getURL()));
                emailIntent
                        .putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{getURL()});

                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                        "原创视频举报认领");
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
                emailIntent.setType("message/rfc822");

                Intent chooser = Intent.createChooser(emailIntent, "Select email application.");
                EpAppealDialog.this.getContext().startActivity(chooser);
            }
        }, i, i + "report@service.example".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleTextView.setLinkTextColor(getContext().getResources().getColor(R.color.Orange));
        titleTextView.setText(ss);
        // LinkMovementMethod routes taps on the span to onClick; without it the address would only
        // show as coloured text.
        titleTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
