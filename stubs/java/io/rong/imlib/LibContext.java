/*
 * Stand-in for RongCloud IMLib (the RongCloud instant-messaging client SDK, which no registry
 * serves). The application the library works in, and its RongCloud app key, which the application's
 * manifest gives as the meta-data "RONG_CLOUD_APP_KEY".
 */
package io.rong.imlib;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class LibContext {
    private static final String APP_KEY_META_DATA = "RONG_CLOUD_APP_KEY";

    private static LibContext instance;

    private final Context context;
    private final String appKey;

    private LibContext(Context context) {
        this.context = context;
        this.appKey = readAppKey(context);
    }

    /**
     * Null until init was called.
     */
    public static LibContext getInstance() {
        return instance;
    }

    public static synchronized void init(Context context) {
        instance = new LibContext(context.getApplicationContext());
    }

    /**
     * Null when the manifest names no app key.
     */
    public String getAppKey() {
        return appKey;
    }

    Context getContext() {
        return context;
    }

    private static String readAppKey(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString(APP_KEY_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
