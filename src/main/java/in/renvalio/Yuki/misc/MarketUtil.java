package in.renvalio.Yuki.misc;

import android.app.Activity;

import in.renvalio.Yuki.view.RemarkReminderWindow;

/**
 * Asking for a rating in the app market.
 */
public class MarketUtil {

    /**
     * Counts a visit toward the rating reminder, which asks for a rating on the third one.
     */
    public static void count(Activity activity) {
        RemarkReminderWindow.init(activity).showReminderWindow();
    }
}
