/*
 * Stand-in for the old LibVLC: device checks and time formatting. The stand-in renderer needs no
 * particular CPU, so every device is compatible.
 */
package org.videolan.libvlc;

import android.content.Context;
import android.os.Build;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;

public class LibVlcUtil {
    public static boolean hasCompatibleCPU(Context context) {
        return true;
    }

    public static String getErrorMsg() {
        return null;
    }

    public static boolean isHoneycombOrLater() {
        return Build.VERSION.SDK_INT >= 11;
    }

    public static boolean isICSOrLater() {
        return Build.VERSION.SDK_INT >= 14;
    }

    /**
     * A device without hardware back and home keys has an on-screen navigation bar.
     */
    public static boolean hasNavBar() {
        return !KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK)
                && !KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);
    }

    /**
     * "m:ss" below an hour, "h:mm:ss" from an hour on; negative times get a leading "-".
     */
    public static String millisToString(long millis) {
        boolean negative = millis < 0;
        long seconds = Math.abs(millis) / 1000;
        long hours = seconds / 3600;
        long minutes = seconds / 60 % 60;
        seconds = seconds % 60;
        String text = hours > 0
                ? String.format("%d:%02d:%02d", hours, minutes, seconds)
                : String.format("%d:%02d", minutes, seconds);
        return negative ? "-" + text : text;
    }
}
