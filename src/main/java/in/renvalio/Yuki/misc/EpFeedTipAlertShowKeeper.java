package in.renvalio.Yuki.misc;

import android.content.Context;
import android.content.SharedPreferences;

import in.renvalio.Yuki.YukiApplication;

/**
 * Remembers whether the tip about feeding coins to a video has been shown.
 */
public class EpFeedTipAlertShowKeeper {
    private static final String KEY = "shown";

    private static SharedPreferences preferences() {
        return YukiApplication.getInstance().getSharedPreferences(EpFeedTipAlertShowKeeper.class.getName(),
                Context.MODE_PRIVATE);
    }

    public static boolean isShown() {
        return preferences().getBoolean(KEY, false);
    }

    public static void markShown() {
        preferences().edit().putBoolean(KEY, true).apply();
    }
}
