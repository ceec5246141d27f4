package in.renvalio.Yuki.async;

import android.app.Activity;

/**
 * The Weibo account whose followees are to be read, made when a user signs in with Weibo. The code
 * never starts it.
 */
public class WeiboFolloweeTask {
    private final Activity activity;
    private final String weiboUserId;

    public WeiboFolloweeTask(Activity activity, String weiboUserId) {
        this.activity = activity;
        this.weiboUserId = weiboUserId;
    }
}
