package in.renvalio.Yuki.misc.chat;

import in.renvalio.Yuki.YukiApplication;

/**
 * Notification settings of chat channels. The push listener makes one but reads nothing from it.
 */
public class NotificationChannelDao {
    private final YukiApplication application;

    public NotificationChannelDao(YukiApplication application) {
        this.application = application;
    }
}
