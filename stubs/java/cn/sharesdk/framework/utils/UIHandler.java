/*
 * Stand-in for ShareSDK (Mob's share and social sign-in SDK, which no registry serves). Hands a
 * message to a callback on the main thread, so platform callbacks can touch views.
 */
package cn.sharesdk.framework.utils;

import android.os.Handler;
import android.os.Looper;

public class UIHandler {

    /**
     * Queues the message on the main thread; it returns false if the main looper is quitting.
     */
    public static boolean sendEmptyMessage(int what, Handler.Callback callback) {
        return new Handler(Looper.getMainLooper(), callback).sendEmptyMessage(what);
    }
}
