package in.renvalio.Yuki.misc;

import android.app.Notification;

/**
 * The alerts of a chat notification.
 */
public class NotificationDefaultHelper {

    /**
     * Makes the notification sound, vibrate and light up with the device's defaults.
     */
    public static void set(Notification notification) {
        notification.defaults = Notification.DEFAULT_ALL;
    }
}
