package in.renvalio.Yuki.misc;

import android.content.Context;

import in.renvalio.Yuki.YukiApplication;

/**
 * Keeps the main page's current tab across launches.
 */
public class TabPositionKeeper {
    private static final String KEY = "position_id";

    /**
     * The kept tab, or -1 before any was kept.
     */
    public static int get() {
        return YukiApplication.getInstance().getSharedPreferences(TabPositionKeeper.class.getName(),
                Context.MODE_PRIVATE).getInt(KEY, -1);
    }

    public static void keep(int position) {
        YukiApplication.getInstance().getSharedPreferences(TabPositionKeeper.class.getName(),
                Context.MODE_PRIVATE).edit().putInt(KEY, position).apply();
    }
}
