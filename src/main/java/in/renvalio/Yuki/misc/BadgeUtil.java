package in.renvalio.Yuki.misc;

import android.app.Notification;
import android.util.Log;

import in.renvalio.Yuki.YukiApplication;

import me.leolin.shortcutbadger.ShortcutBadger;

public class BadgeUtil {

    private static final String TAG = BadgeUtil.class.getSimpleName();

    public static void showBadgeCount(Notification notification, int count) {

        Log.d(TAG, "notification count: " + count);

        try {
//            桌面小图标
            ShortcutBadger.applyCount(YukiApplication.getInstance(), count);
        } catch (Throwable e) {
//            ignore this exception
        }
    }

    public static void clearBadgeCount() {
        try {
//            桌面小图标
            ShortcutBadger.removeCount(YukiApplication.getInstance());
        } catch (Throwable e) {
//            ignore this exception
        }
    }

}
