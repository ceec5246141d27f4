/*
 * Holds a device's key, user id, API key and token, and keeps one process-wide current Device. The
 * current Device is persisted as JSON in private SharedPreferences named after the class, under
 * the key "Device". getCurrent loads it lazily, and setCurrent replaces the in-memory value and
 * writes any non-null device. Both ContentValues conversions return null.
 */
package in.renvalio.Yuki.data;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.misc.JSONUtil;

public class Device extends Entity {
    private static final long serialVersionUID = 1l;

    /**
     * Null means nothing loaded yet or nothing stored, so getCurrent reads preferences again on
     * each call until a device is found.
     */
    private static Device current = null;

    private User user;

    private String deviceKey;
    private String userId;

    private String apiKey;
    private String token;

    private boolean noAnime;

    public String getApiKey() {
        return apiKey;
    }

    public String getDeviceKey() {
        return deviceKey;
    }

    public String getToken() {
        return token;
    }

    public User getUser() {
        return user;
    }

    public String getUserId() {
        return userId;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public void setDeviceKey(String deviceKey) {
        this.deviceKey = deviceKey;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public boolean isNoAnime() {
        return noAnime;
    }

    public void setNoAnime(boolean noAnime) {
        this.noAnime = noAnime;
    }

    @Override
    public ContentValues toContentValues() {
        return null;
    }

    @Override
    public ContentValues toUpdateContentValues() {
        return null;
    }

    public static Device getCurrent() {
        if (current == null) {
            // Any read or parse failure is printed and swallowed; the call returns null and a
            // later call tries again.
            try {
                String str = YukiApplication.getInstance()
                        .getSharedPreferences(Device.class.getSimpleName(), Context.MODE_PRIVATE)
                        .getString("Device", "");

                // The empty default means no device has been saved.
                if (!TextUtils.isEmpty(str)) {
                    current = JSONUtil.toObject(str, Device.class);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return current;
    }

    public static void setCurrent(Device device) {
        // Passing null clears only the in-memory value; the stored JSON stays, so the next
        // getCurrent loads it again.
        current = device;

        if (device != null) {
            YukiApplication.getInstance()
                    .getSharedPreferences(Device.class.getSimpleName(), Context.MODE_PRIVATE)
                    .edit()
                    .putString("Device", JSONUtil.toJSON(device))
                    .apply();
        }
    }
}
