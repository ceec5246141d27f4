/*
 * Stand-in for LibVLC, the old VLC for Android API (served by no registry in this API; the real
 * library is native code that cannot load on the JVM). Only the calls that apply changed player
 * settings are here: the stand-in plays nothing, so there is no running player to update.
 */
package org.videolan.libvlc;

import android.content.Context;
import android.util.Log;

public class LibVLC {
    private static final String TAG = "LibVLC";

    /**
     * Re-reads the player settings (such as hardware decoding) for the next playback.
     */
    public static void updateLibVlcSettings() {
        Log.i(TAG, "settings updated");
    }

    /**
     * Stops the player and starts it again with the current settings.
     */
    public static void restart(Context context) throws LibVlcException {
        Log.i(TAG, "restarted");
    }
}
