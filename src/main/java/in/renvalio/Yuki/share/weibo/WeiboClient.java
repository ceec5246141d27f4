package in.renvalio.Yuki.share.weibo;

import android.app.Activity;
import android.content.Intent;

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
     * Hands the result of the Weibo authorization screen on to the sign-in in progress.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
