package in.renvalio.Yuki.app.chat;

import static in.renvalio.Yuki.Screens.startAtMainTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.app.SettingActivity;
import in.renvalio.Yuki.chat.ChatClient;
import in.renvalio.Yuki.data.CachedData;
import in.renvalio.Yuki.data.DataMgr;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.app.chat.message.YukiTextMessage;
import in.renvalio.Yuki.app.chat.message.YukiURLMessage;

import io.rong.imlib.RongIMClient;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ConversationListTest extends ChatServerTest {

    @Test
    public void signingInFromTheListShowsTheConversations() throws Exception {
        RongIMClient u2 = peer("u2");
        send(u2, RongIMClient.ConversationType.PRIVATE, "u1", new YukiTextMessage("在吗？", "http://img.example/avatar/u2.png"));
        send(u2, RongIMClient.ConversationType.PRIVATE, "u1", new YukiTextMessage("这周的新番看了没", "http://img.example/avatar/u2.png"));

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ChannelListFragment()).commitNow();
        final View view = host.findViewById(R.id.loginView);
        assertEquals(View.VISIBLE, view.getVisibility());

        host.findViewById(R.id.weiboBtn).performClick();
        final ListView list = (ListView) host.findViewById(R.id.channelList);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == 1;
            }
        });
        assertEquals(View.GONE, view.getVisibility());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("阿宅君", ((TextView) row.findViewById(R.id.channel_name)).getText().toString());
        assertEquals("2", ((TextView) row.findViewById(R.id.unread_count)).getText().toString());
        assertEquals("这周的新番看了没", ((TextView) row.findViewById(R.id.last_message)).getText().toString());

        row.performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(ChannelActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("u2", next.getStringExtra("targetId"));
        assertEquals("阿宅君", next.getStringExtra("targetName"));
    }

    /**
     * After a sign-out in the settings, the next user's chat tab shows that user's
     * conversations, not the last user's.
     */
    @Test
    public void afterASignOutTheNextUsersChatTabShowsTheirOwnConversations() throws Exception {
        RongIMClient u2 = peer("u2");
        send(u2, RongIMClient.ConversationType.PRIVATE, "u1", new YukiTextMessage("在吗？", "http://img.example/avatar/u2.png"));
        send(u2, RongIMClient.ConversationType.PRIVATE, "u3", new YukiTextMessage("周末一起看番", "http://img.example/avatar/u2.png"));
        Fragment tab = startAtMainTab(5);
        tab.getView().findViewById(R.id.weiboBtn).performClick();
        waitForLastMessage(tab, "在吗？");

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.logoutBtn).performClick();
        User next = new User();
        next.set_id("u3");
        next.setRongCloudToken("u3.m4");
        next.setRongCloudActivated(true);
        CachedData data = new CachedData();
        data.setData(next);
        data.save(DataMgr.getInstance(), "User");
        waitForLastMessage(startAtMainTab(5), "周末一起看番");
    }

    private static void waitForLastMessage(Fragment tab, final String text) throws Exception {
        final ListView list = (ListView) tab.getView().findViewById(R.id.channelList);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == 1;
            }
        });
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(text, ((TextView) row.findViewById(R.id.last_message)).getText().toString());
    }

    /**
     * A conversation whose latest message is a system message opens read-only.
     */
    @Test
    public void systemConversationOpensTheSystemChannel() throws Exception {
        RongIMClient system = peer(SYSTEM_USER);
        send(system, RongIMClient.ConversationType.PRIVATE, "u1", new YukiURLMessage(
                ("{\"title\": \"本周活动\", \"content\": \"参加番剧问答赢周边\", \"url\": \"pudding://topic/t1\", "
                        + "\"systemMessage\": true}").getBytes("UTF-8"), null));
        signIn("u1.rk7f");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ChannelListFragment()).commitNow();
        final ListView list = (ListView) host.findViewById(R.id.channelList);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 1;
            }
        });
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("系统娘", ((TextView) row.findViewById(R.id.channel_name)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.last_message).getVisibility());

        row.performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(SystemChannelActivity.class.getName(), next.getComponent().getClassName());
        SystemChannelActivity channel = Robolectric.buildActivity(SystemChannelActivity.class, next).setup().get();
        assertEquals("系统娘", ((TextView) channel.findViewById(R.id.naviTextView)).getText().toString());
        ListView messages = (ListView) channel.findViewById(R.id.chat_container);
        assertEquals(1, messages.getAdapter().getCount());
        assertEquals(0, ChatClient.getInstance(host).getConversation(RongIMClient.ConversationType.PRIVATE, SYSTEM_USER)
                .getUnreadMessageCount());
    }
}
