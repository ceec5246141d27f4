package in.renvalio.Yuki.app.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.app.chat.message.YukiTextMessage;
import in.renvalio.Yuki.app.chat.message.YukiURLMessage;
import in.renvalio.Yuki.app.share.SharePopWindow;

import io.rong.imlib.RongIMClient;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ShareIntoChatTest extends ChatServerTest {

    @Test
    public void waveButtonSendsTheLinkIntoTheChosenConversation() throws Exception {
        final RongIMClient u2 = peer("u2");
        send(u2, RongIMClient.ConversationType.PRIVATE, "u1", new YukiTextMessage("在吗？", "http://img.example/avatar/u2.png"));
        signIn("u1.rk7f");

        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Dialog window = SharePopWindow.initPopupshareWindow(page, "http://anime-share.example/anime/a2", "夏天、海边和一群高中生的故事",
                "http://img.example/anime/a2.png", "夏日物语", null, "pudding://anime/a2");
        window.show();
        window.findViewById(R.id.shareWaveBtn).performClick();
        Intent select = shadowOf(page).getNextStartedActivity();
        assertEquals(SelectChannelActivity.class.getName(), select.getComponent().getClassName());

        final SelectChannelActivity selectActivity = Robolectric.buildActivity(SelectChannelActivity.class, select).setup().get();
        final ListView list = (ListView) selectActivity.findViewById(R.id.channelList);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 1;
            }
        });
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent chat = shadowOf(selectActivity).getNextStartedActivity();
        assertEquals("阿宅君", chat.getStringExtra("targetName"));

        Robolectric.buildActivity(ChannelActivity.class, chat).setup();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                List<RongIMClient.Message> latest = u2.getLatestMessages(RongIMClient.ConversationType.PRIVATE, "u1", 1);
                return latest.get(0).getContent() instanceof YukiURLMessage;
            }
        });
        YukiURLMessage link = (YukiURLMessage) u2.getLatestMessages(RongIMClient.ConversationType.PRIVATE, "u1", 1)
                .get(0).getContent();
        assertEquals("pudding://anime/a2", link.getUrl());
        assertEquals("夏日物语", link.getTitle());
        assertEquals("夏天、海边和一群高中生的故事", link.getContent());
        assertEquals("http://img.example/anime/a2.png", link.getImageUrl());
        assertEquals("u1", link.getUserId());
    }
}
