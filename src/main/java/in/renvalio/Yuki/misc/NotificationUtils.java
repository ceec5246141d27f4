package in.renvalio.Yuki.misc;

import java.util.HashMap;
import java.util.Map;

/**
 * Two static maps from string keys to integer values, shared across the process and named for
 * successful and failed notifications.
 */
public class NotificationUtils {
    public static Map<String, Integer> successNotifications = new HashMap<String, Integer>();
    public static Map<String, Integer>  failNotifications = new HashMap<String, Integer>();
}
