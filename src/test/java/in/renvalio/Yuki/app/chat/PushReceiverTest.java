package in.renvalio.Yuki.app.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.app.LoginActivity;
import in.renvalio.Yuki.app.chat.message.YukiTextMessage;
import in.renvalio.Yuki.chat.ChatClient;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.notification.PushNotificationMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * RongCloud's push broadcast reaches the push listener once a user has signed in.
 */
public class PushReceiverTest extends ChatServerTest {
    private final List<PushNotificationMessage> pushes = new ArrayList<PushNotificationMessage>();

    @After
    public void removeListener() {
        RongIMClient.setOnReceivePushMessageListener(null);
    }

    @Test
    public void pushForTheSignedInUserReachesThePushListener() throws Exception {
        signInFromTheLoginScreen();
        RuntimeEnvironment.getApplication().sendBroadcast(push("yuki-rong-app-key", "u1"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, pushes.size());
        PushNotificationMessage push = pushes.get(0);
        assertEquals(Conversation.ConversationType.PRIVATE, push.getConversationType());
        assertEquals("u2", push.getTargetId());
        assertEquals("u2", push.getSenderId());
        assertEquals("RC:TxtMsg", push.getObjectName());
        assertEquals("周末一起去漫展吗", push.getPushContent());
    }

    /**
     * Pushes of another app key or for another user of the device are dropped.
     */
    @Test
    public void pushOfAnotherAppOrUserIsDropped() throws Exception {
        signInFromTheLoginScreen();
        RuntimeEnvironment.getApplication().sendBroadcast(push("another-app-key", "u1"));
        RuntimeEnvironment.getApplication().sendBroadcast(push("yuki-rong-app-key", "u3"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pushes.isEmpty());
    }

    /**
     * With the app's own push listener, a private push shows a notification that opens
     * the chat with the sender.
     */
    @Test
    public void privatePushShowsANotificationThatOpensTheChat() throws Exception {
        signInOnTheLoginScreen();
        RongIMClient.setOnReceivePushMessageListener(RongPushMessageListener.getInstance());
        RuntimeEnvironment.getApplication().sendBroadcast(push("yuki-rong-app-key", "u1"));
        final NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !shadowOf(manager).getAllNotifications().isEmpty();
            }
        });
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ChannelActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("u2", opened.getStringExtra("targetId"));
    }

    /**
     * A group push shows a notification with the group's name, which opens the group's
     * messages that the chat client holds, under that name.
     */
    @Test
    public void groupPushShowsANotificationThatOpensTheGroupsMessages() throws Exception {
        server.serve("api.service.example/api/v1/chat_group/cg1", "{\"_id\": \"cg1\", \"name\": \"周末补番会\", "
                + "\"userChatGroup\": {\"chatGroupId\": \"cg1\", \"userId\": \"u1\", \"enablePushMessage\": true}}");
        signInOnTheLoginScreen();
        send(ChatClient.getInstance(RuntimeEnvironment.getApplication()), RongIMClient.ConversationType.GROUP, "cg1",
                new YukiTextMessage("大家好", "http://img.example/avatar/u1.png"));
        send(peer("u2"), RongIMClient.ConversationType.GROUP, "cg1",
                new YukiTextMessage("周末一起去漫展吗", "http://img.example/avatar/u2.png"));
        RongIMClient.setOnReceivePushMessageListener(RongPushMessageListener.getInstance());
        Intent push = push("yuki-rong-app-key", "u1");
        push.putExtra("channelType", "3");
        push.putExtra("channelId", "cg1");
        RuntimeEnvironment.getApplication().sendBroadcast(push);
        final NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !shadowOf(manager).getAllNotifications().isEmpty();
            }
        });
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("周末补番会", notification.extras.getString(Notification.EXTRA_TITLE));

        MessageListActivity messages = Robolectric.buildActivity(MessageListActivity.class,
                shadowOf(notification.contentIntent).getSavedIntent()).setup().get();
        assertEquals("周末补番会", ((TextView) messages.findViewById(R.id.naviTextView)).getText().toString());
        assertEquals(2, ((ListView) messages.findViewById(R.id.messageList)).getAdapter().getCount());
    }

    private void signInFromTheLoginScreen() throws Exception {
        signInOnTheLoginScreen();
        listenToPushes();
    }

    private void signInOnTheLoginScreen() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        login.findViewById(R.id.left).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return login.isFinishing();
            }
        });
    }

    private void listenToPushes() {
        RongIMClient.setOnReceivePushMessageListener(new RongIMClient.OnReceivePushMessageListener() {
            @Override
            public boolean onReceivePushMessage(PushNotificationMessage message) {
                pushes.add(message);
                return true;
            }
        });
    }

    private static Intent push(String appId, String toUserId) {
        Intent intent = new Intent("io.rong.push.message");
        intent.putExtra("appId", appId);
        intent.putExtra("channelType", "1");
        intent.putExtra("tId", toUserId);
        intent.putExtra("fromUserId", "u2");
        intent.putExtra("fromUserName", "阿宅君");
        intent.putExtra("objectName", "RC:TxtMsg");
        intent.putExtra("content", "周末一起去漫展吗");
        intent.putExtra("receivedTime", "1480000000000");
        return intent;
    }
}
