package in.renvalio.Yuki.app.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import de.greenrobot.event.EventBus;

import in.renvalio.Yuki.app.chat.message.YukiTextMessage;
import in.renvalio.Yuki.chat.ChatClient;
import in.renvalio.Yuki.data.DataMgr;
import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.event.chat.ChatUnreadEvent;

import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's chat connection, and what a private message does while no chat is open.
 */
public class ChatConnectionTest extends ChatServerTest {
    private final List<ChatUnreadEvent> unreadEvents = new ArrayList<ChatUnreadEvent>();

    public void onEventMainThread(ChatUnreadEvent event) {
        unreadEvents.add(event);
    }

    @Test
    public void messageWhileNoChatIsOpenNotifiesAndMarksTheChatTab() throws Exception {
        signIn("u1.rk7f");
        Context app = RuntimeEnvironment.getApplication();
        assertNotNull(ChatClient.getInstance(app));
        EventBus.getDefault().register(this);
        try {
            YukiTextMessage text = new YukiTextMessage("周末一起去漫展吗", "http://img.example/avatar/u2.png");
            text.setUserName("阿宅君");
            send(peer("u2"), RongIMClient.ConversationType.PRIVATE, "u1", text);
            final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            idleUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return shadowOf(notifications).getNotification(3002) != null;
                }
            });
            Notification notification = shadowOf(notifications).getNotification(3002);
            assertEquals("阿宅君发来新的消息", shadowOf(notification).getContentTitle().toString());
            assertEquals("周末一起去漫展吗", shadowOf(notification).getContentText().toString());
            Intent open = shadowOf(notification.contentIntent).getSavedIntent();
            assertEquals(ChannelActivity.class.getName(), open.getComponent().getClassName());
            assertEquals("u2", open.getStringExtra("targetId"));
            assertEquals(1, unreadEvents.size());
            assertTrue(unreadEvents.get(0).isUnread());
            assertEquals("1", DataMgr.getInstance().getSetting("u2private").getStringValue());
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * A user whose chat token is not known yet gets it from the server; the connection is made
     * with it.
     */
    @Test
    public void missingTokenIsFetchedFromTheServer() throws Exception {
        signIn(null);
        final Context app = RuntimeEnvironment.getApplication();
        assertNull(ChatClient.getInstance(app));
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "u1.rk7f".equals(DataReader.getInstance().getCurrentUser().getRongCloudToken());
            }
        });
        assertEquals("u1", ChatClient.getInstance(app).getCurrentUserInfo().getUserId());
    }
}
