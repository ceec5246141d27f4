/*
 * Decides whether to show the welcome page by comparing a fixed version string with the one last
 * saved in private preferences, saving the current version on every call.
 */
package in.renvalio.Yuki.misc;

import android.content.Context;
import android.content.SharedPreferences;

public class WelcomePageUtil {
    private static final String KEY = "version";
    private static final String NAME = "in.renvalio.Yuki.misc.WelcomePageUtil";

    public static boolean shouldShowWelcomePage(Context context) {
        String currentVersion = "3.2.3";
        SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        String savedVersion = sharedPreferences.getString(KEY, null);
        // On first install the saved version is null; what that yields depends on VersionCompare.
        boolean show = VersionCompare.isBiggerThan(currentVersion, savedVersion);
        // Saved even when the result is false; apply writes asynchronously.
        sharedPreferences.edit().putString(KEY, currentVersion).apply();
        return show;
    }
}
