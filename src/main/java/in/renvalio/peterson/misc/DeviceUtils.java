package in.renvalio.peterson.misc;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import java.util.UUID;

/**
 * What the device says of itself, as sent with every API call.
 */
public class DeviceUtils {
    /**
     * The device's ANDROID_ID; a device that has none gets a random id, kept from then on.
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id == null) {
            SharedPreferences preferences = context.getSharedPreferences(DeviceUtils.class.getName(),
                    Context.MODE_PRIVATE);
            id = preferences.getString("deviceId", null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                preferences.edit().putString("deviceId", id).apply();
            }
        }
        return id;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getCPUArch() {
        return Build.CPU_ABI;
    }
}
