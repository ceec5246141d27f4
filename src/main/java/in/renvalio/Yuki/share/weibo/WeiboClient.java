package in.renvalio.Yuki.share.weibo;

import android.app.Activity;
import android.content.Intent;

import cn.sharesdk.sina.weibo.SinaWeibo;

import in.renvalio.Yuki.apiv2.BaseApiListener;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.share.ThirdPartyLogin;

/**
 * Sign-in with Weibo.
 */
public class WeiboClient {
    private static WeiboClient instance;

    private Activity activity;

    public static synchronized WeiboClient getInstance(Activity activity) {
        if (instance == null) {
            instance = new WeiboClient();
        }
        instance.activity = activity;
        return instance;
    }

    /**
     * Signs in with the Weibo account (account type 101); the listener gets the app's user.
     */
    public void login(BaseApiListener<User> listener) {
        ThirdPartyLogin.login(activity, SinaWeibo.NAME, 101, listener);
    }

    /**
     * Hands the result of the Weibo authorization screen on to the sign-in in progress. ShareSDK's
     * platform finishes its authorization itself and opens no screen for a result, so there is
     * nothing to hand on.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
