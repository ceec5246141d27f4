package in.renvalio.Yuki.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.constant.IntentKeyConstants;
import in.renvalio.Yuki.event.UserLoginEvent;

/**
 * Sign-in screen with the Weibo and QQ buttons of LoginPromptItemView, under an optional message
 * (extra "message"). Once a user has signed in it finishes with RESULT_OK; closed without a
 * sign-in it leaves RESULT_CANCELED. Either way it records itself as the last finished activity,
 * which screens that sent the user here check when they resume.
 */
public class LoginActivity extends BaseActivity {

    public static void show(Activity activity, String message) {
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra("message", message);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        ((TextView) findViewById(R.id.naviTextView)).setText(R.string.login);
        findViewById(R.id.naviBackBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        String message = getIntent().getStringExtra("message");
        TextView messageView = (TextView) findViewById(R.id.loginMessage);
        messageView.setText(TextUtils.isEmpty(message) ? getString(R.string.loginReminderDefault) : message);

        // Not sticky: only a sign-in made from this screen closes it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * A sign-in posts the event twice (plain and sticky); the second one finds the screen
     * finishing.
     */
    public void onEventMainThread(UserLoginEvent event) {
        if (!isFinishing()) {
            setResult(IntentKeyConstants.USER_INFO_RESULT);
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        YukiApplication.previousFinishedActivityName = LoginActivity.class.getName();
    }
}
