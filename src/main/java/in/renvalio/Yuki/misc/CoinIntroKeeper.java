package in.renvalio.Yuki.misc;

import android.content.Context;
import android.content.SharedPreferences;

import in.renvalio.Yuki.YukiApplication;

/**
 * Remembers whether the coin introduction has been shown.
 */
public class CoinIntroKeeper {
    private static final String KEY = "shown";

    private static SharedPreferences preferences() {
        return YukiApplication.getInstance().getSharedPreferences(CoinIntroKeeper.class.getName(),
                Context.MODE_PRIVATE);
    }

    public static boolean isShown() {
        return preferences().getBoolean(KEY, false);
    }

    public static void markShown() {
        preferences().edit().putBoolean(KEY, true).apply();
    }
}
