package in.renvalio.Yuki.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.app.BaseActivity;
import in.renvalio.Yuki.event.UserLoginEvent;

/**
 * Asks for a sign-in before an action that needs an account: a message above the Weibo and QQ
 * sign-in buttons, at the bottom of the screen. It closes itself once a user has signed in, and
 * the screen that showed it gets the sign-in as a sign-in screen's result (USER_INFO_RESULT for
 * USER_INFO_REQUEST).
 */
public class LoginReminderWindow extends Dialog {
    private final Activity activity;
    private final TextView messageView;

    public static LoginReminderWindow init(Activity activity) {
        return new LoginReminderWindow(activity);
    }

    private LoginReminderWindow(Activity activity) {
        super(activity, R.style.PopupTheme);
        this.activity = activity;
        // Inflated with the activity itself, because LoginPromptItemView casts its context to
        // Activity.
        View content = LayoutInflater.from(activity).inflate(R.layout.dialog_login_reminder, null);
        setContentView(content);
        messageView = (TextView) content.findViewById(R.id.loginReminderMessage);
        content.findViewById(R.id.loginReminderCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
    }

    /**
     * Shows the general sign-in message.
     */
    @Override
    public void show() {
        show(getContext().getString(R.string.loginReminderDefault));
    }

    public void show(String message) {
        messageView.setText(message);
        super.show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(UserLoginEvent event) {
        if (isShowing()) {
            dismiss();
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).onLoginReminderSignIn();
            }
        }
    }
}
