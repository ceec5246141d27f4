/*
 * Shows a two-button prompt that starts a third-party login through the Weibo or QQ client. Both
 * buttons pass the same result callback. Each click first shows a progress dialog. On success the
 * callback dismisses that dialog, caches the returned User, announces the login over EventBus, and
 * runs the Rong and chat-notification sync steps. On failure it dismisses the dialog and shows a
 * toast. The view casts its context to Activity, so it must be inflated with an Activity context.
 */
package in.renvalio.Yuki.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import de.greenrobot.event.EventBus;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.apiv2.BaseApiListener;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.CachedData;
import in.renvalio.Yuki.data.DataMgr;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.event.UserLoginEvent;
import in.renvalio.Yuki.misc.ProgressDialogHelper;
import in.renvalio.Yuki.misc.chat.ChatNotificationUtil;
import in.renvalio.Yuki.rong.Rong;
import in.renvalio.Yuki.share.qq.QQClient;
import in.renvalio.Yuki.share.weibo.WeiboClient;

public class LoginPromptItemView extends RelativeLayout {

    /**
     * Each click overwrites this, and the callback dismisses whichever dialog it holds when the
     * result arrives.
     */
    private Dialog progressDialog;

    public LoginPromptItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public LoginPromptItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoginPromptItemView(Context context) {
        super(context);
        init(context);
    }

    @OnClick(R.id.left)
    void weiboClick() {
        // The cast throws ClassCastException if the view was created with a context that is not an
        // Activity.
        progressDialog = ProgressDialogHelper.showProgressWithRim((Activity) getContext(), getString(R.string.puddingLogingPrompt));
        WeiboClient.getInstance((Activity) getContext()).login(loginCallback);
    }

    @OnClick(R.id.right)
    void qqClick() {
        progressDialog = ProgressDialogHelper.showProgress((Activity) getContext(), getString(R.string.pleaseWait), getString(R.string.puddingLogingPrompt));
        QQClient.getInstance((Activity) getContext()).login(loginCallback);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_login_prompt_item, this);
        ButterKnife.bind(this, this);
    }

    /**
     * Both login buttons share this listener, so a Weibo login and a QQ login end in the same
     * handling.
     */
    BaseApiListener<User> loginCallback = new BaseApiListener<User>() {
        @Override
        protected void onApiSuccess(User data) {
            dismissProgressDialog();
            saveUserData(data);
            // post reaches only subscribers registered now, while postSticky also keeps the event
            // so subscribers that register later still receive it.
            EventBus.getDefault().post(new UserLoginEvent());
            EventBus.getDefault().postSticky(new UserLoginEvent());
            Rong.connect();
            Rong.syncWaveConfig();
            Rong.enableUserRongCloud();
            ChatNotificationUtil.syncIfNeed(getContext());
        }

        @Override
        protected void onApiFailure(ApiErrorMessage error) {
            dismissProgressDialog();
            showToast(getString(R.string.loginFailure));
        }
    };

    /**
     * Wraps the user with the current time in milliseconds as its update stamp, then saves it
     * under the name "User" through DataMgr.
     */
    private void saveUserData(Object userData) {
        CachedData cachedData = new CachedData();
        cachedData.setData(userData);
        cachedData.setUpdatedAt(System.currentTimeMillis());
        cachedData.save(DataMgr.getInstance(), "User");
    }

    private void dismissProgressDialog() {
        ProgressDialogHelper.dismiss(progressDialog);
    }

    private void showToast(String text) {
        Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
    }

    private String getString(int resId) {
        return getContext().getString(resId);
    }
}
