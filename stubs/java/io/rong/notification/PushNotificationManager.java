/*
 * Stand-in for RongCloud IMLib (the RongCloud instant-messaging client SDK, which no registry
 * serves). Would show the SDK's own notification for a push that the app did not handle; the
 * stand-in has no such notification.
 */
package io.rong.notification;

public class PushNotificationManager {
    private static final PushNotificationManager INSTANCE = new PushNotificationManager();

    public static PushNotificationManager getInstance() {
        return INSTANCE;
    }
}
