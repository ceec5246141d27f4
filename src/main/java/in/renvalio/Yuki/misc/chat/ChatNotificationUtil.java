package in.renvalio.Yuki.misc.chat;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.data.User;

/**
 * Whose chat notifications this device shows. RongPushReceiver takes a push only when it is
 * addressed to the user id kept under "userId" in the default preferences.
 */
public class ChatNotificationUtil {
    private static final String USER_ID = "userId";

    /**
     * Keeps the signed-in user's id there, or removes it while nobody is signed in; writes only
     * when it changes.
     */
    public static void syncIfNeed(Context context) {
        User user = DataReader.getInstance().getCurrentUser();
        String userId = user == null ? null : user.get_id();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (!TextUtils.equals(userId, preferences.getString(USER_ID, null))) {
            if (userId == null) {
                preferences.edit().remove(USER_ID).apply();
            } else {
                preferences.edit().putString(USER_ID, userId).apply();
            }
        }
    }
}
