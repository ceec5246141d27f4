package in.renvalio.peterson.misc;

import android.app.Activity;
import android.content.Intent;

public class ApplicationUtils {
    /**
     * Whether some installed activity can handle the intent.
     */
    public static boolean isIntentAvailable(Activity activity, Intent intent) {
        return !activity.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }
}
