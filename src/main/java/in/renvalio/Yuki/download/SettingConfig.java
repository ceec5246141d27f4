package in.renvalio.Yuki.download;

import android.content.Context;

import in.renvalio.Yuki.data.CachedData;

/**
 * User settings kept in the settings table as CachedData: downloads running at once, mobile data
 * for downloads ("Download.GPRS", 1 allows it) and chat notifications.
 */
public class SettingConfig {
    public static final String DOWNLOAD_THREAD_COUNT = "Download.ThreadCount";
    public static final String DOWNLOAD_GPRS = "Download.GPRS";
    public static final String GROUP_CHAT_NOTIFICATION = "Chat.GroupNotification";
    public static final String PRIVATE_CHAT_NOTIFICATION = "Chat.PrivateNotification";

    /**
     * 1 unless the user chose another number.
     */
    public static int getDownloadThreadCount(Context context) {
        CachedData data = CachedData.readFromDatabase(DOWNLOAD_THREAD_COUNT);
        return data != null && data.getData() instanceof Integer && (Integer) data.getData() > 0
                ? (Integer) data.getData() : 1;
    }

    public static boolean isGPRSDownloadEnabled(Context context) {
        CachedData data = CachedData.readFromDatabase(DOWNLOAD_GPRS);
        return data != null && Integer.valueOf(1).equals(data.getData());
    }

    /**
     * On unless the user turned it off.
     */
    public static boolean isGroupChatNotficationEnabled(Context context) {
        return isOn(GROUP_CHAT_NOTIFICATION);
    }

    /**
     * On unless the user turned it off.
     */
    public static boolean isPrivateChatNotficationEnabled(Context context) {
        return isOn(PRIVATE_CHAT_NOTIFICATION);
    }

    private static boolean isOn(String key) {
        CachedData data = CachedData.readFromDatabase(key);
        return data == null || !Boolean.FALSE.equals(data.getData());
    }
}
