package in.renvalio.Yuki.share.qq;

import android.app.Activity;

import cn.sharesdk.tencent.qzone.QZone;

import in.renvalio.Yuki.apiv2.BaseApiListener;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.share.ThirdPartyLogin;

/**
 * Sign-in with QQ. ShareSDK signs a QQ account in through its QZone platform.
 */
public class QQClient {
    private static QQClient instance;

    private Activity activity;

    public static synchronized QQClient getInstance(Activity activity) {
        if (instance == null) {
            instance = new QQClient();
        }
        instance.activity = activity;
        return instance;
    }

    /**
     * Signs in with the QQ account (account type 102); the listener gets the app's user.
     */
    public void login(BaseApiListener<User> listener) {
        ThirdPartyLogin.login(activity, QZone.NAME, 102, listener);
    }
}
