/*
 * Stand-in for Vitamio's logging helper (Vitamio, a video player library with native code, is served
 * by no registry; only this helper is used). Writes to the Android log.
 */
package io.vov.vitamio.utils;

public class Log {
    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }
}
