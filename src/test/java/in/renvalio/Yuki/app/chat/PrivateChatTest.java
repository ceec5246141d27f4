package in.renvalio.Yuki.app.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.app.chat.message.YukiTextMessage;
import in.renvalio.Yuki.chat.ChatClient;
import in.renvalio.Yuki.chat.ChatConfigActivity;
import in.renvalio.Yuki.data.DataMgr;
import in.renvalio.Yuki.data.DataReader;

import io.rong.imlib.RongIMClient;

import java.time.Duration;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PrivateChatTest extends ChatServerTest {

    @Test
    public void chatShowsTheConversationAndSendsText() throws Exception {
        final RongIMClient u2 = peer("u2");
        send(u2, RongIMClient.ConversationType.PRIVATE, "u1", new YukiTextMessage("在吗？", "http://img.example/avatar/u2.png"));
        signIn("u1.rk7f");

        final ChannelActivity activity = Robolectric.buildActivity(ChannelActivity.class, chatIntent("u2", "阿宅君")).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.chat_container);
        assertEquals(1, list.getAdapter().getCount());

        ((EditText) activity.findViewById(R.id.chat_input)).setText("在的，一起追番吗");
        activity.findViewById(R.id.chat_send_btn).performClick();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                List<RongIMClient.Message> latest = u2.getLatestMessages(RongIMClient.ConversationType.PRIVATE, "u1", 1);
                return latest.get(0).getContent() instanceof YukiTextMessage
                        && "在的，一起追番吗".equals(((YukiTextMessage) latest.get(0).getContent()).getContent());
            }
        });
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(0, ChatClient.getInstance(activity).getConversation(RongIMClient.ConversationType.PRIVATE, "u2")
                .getUnreadMessageCount());
        assertTrue(requested("GET api.service.example/api/v1/user/u2/request_new_chat?"));
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return requested("POST api.service.example/api/v1/user/u2/notify_chat_request?");
            }
        });
    }

    /**
     * From the chat's settings button: do-not-disturb is kept for the conversation, and
     * deleting it closes the chat.
     */
    @Test
    public void settingsKeepDoNotDisturbAndDeleteTheConversation() throws Exception {
        RongIMClient u2 = peer("u2");
        send(u2, RongIMClient.ConversationType.PRIVATE, "u1", new YukiTextMessage("在吗？", "http://img.example/avatar/u2.png"));
        signIn("u1.rk7f");
        ChannelActivity chat = Robolectric.buildActivity(ChannelActivity.class, chatIntent("u2", "阿宅君")).setup().get();
        chat.findViewById(R.id.naviRightBtn).performClick();
        ShadowActivity.IntentForResult request = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(3001, request.requestCode);

        ChatConfigActivity config = Robolectric.buildActivity(ChatConfigActivity.class, request.intent).setup().get();
        config.findViewById(R.id.conversationNotify).performClick();
        assertEquals("1", DataMgr.getInstance().getSetting(RongIMClient.ConversationType.PRIVATE.getValue() + "-u2").getStringValue());
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        assertTrue(config.findViewById(R.id.conversationNotify).isSelected());

        config.findViewById(R.id.deleteConversation).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定要删除与阿宅君的对话吗?", ((TextView) confirm.findViewById(R.id.message)).getText().toString());
        confirm.findViewById(R.id.ok).performClick();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(config.isFinishing());
        assertNull(ChatClient.getInstance(config).getConversation(RongIMClient.ConversationType.PRIVATE, "u2"));

        shadowOf(chat).receiveResult(request.intent, shadowOf(config).getResultCode(), null);
        assertTrue(chat.isFinishing());
    }

    /**
     * An empty text is not sent; a conversation the server refuses (spam) keeps what the user
     * writes on this side, with the server's reason.
     */
    @Test
    public void emptyTextAndRefusedChatSendNothing() throws Exception {
        final RongIMClient u3 = peer("u3");
        signIn("u1.rk7f");
        final ChannelActivity chat = Robolectric.buildActivity(ChannelActivity.class, chatIntent("u3", "画画的猫")).setup().get();
        chat.findViewById(R.id.chat_send_btn).performClick();
        assertEquals("empty message", ShadowToast.getTextOfLatestToast());

        final ListView list = (ListView) chat.findViewById(R.id.chat_container);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return requested("GET api.service.example/api/v1/user/u3/request_new_chat?");
            }
        });
        // The server's refusal is kept as the conversation's spam message.
        idleUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                Field spam = ChannelActivity.class.getDeclaredField("spamMessage");
                spam.setAccessible(true);
                return ((String) spam.get(chat)).length() > 0;
            }
        });
        ((EditText) chat.findViewById(R.id.chat_input)).setText("你的画好棒");
        chat.findViewById(R.id.chat_send_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("对方还没有回复你，等 TA 回复后再聊吧", ((TextView) row.findViewById(R.id.spamTip)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.spamTip).getVisibility());
        assertTrue(u3.getLatestMessages(RongIMClient.ConversationType.PRIVATE, "u1", 1).isEmpty());
    }

    /**
     * With a token that the chat server refuses, a message fails and can be resent from its
     * bubble; the client asks the app's server for a new token.
     */
    @Test
    public void refusedTokenFailsTheMessageAndAsksForANewToken() throws Exception {
        signIn("refused-token");
        ChannelActivity chat = Robolectric.buildActivity(ChannelActivity.class, chatIntent("u2", "阿宅君")).setup().get();
        ((EditText) chat.findViewById(R.id.chat_input)).setText("在吗？");
        chat.findViewById(R.id.chat_send_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ListView list = (ListView) chat.findViewById(R.id.chat_container);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.message_resend_btn).getVisibility());

        row.findViewById(R.id.message_resend_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Dialog resend = ShadowDialog.getLatestDialog();
        assertEquals("确定要重新发送信息吗?", ((TextView) resend.findViewById(R.id.message)).getText().toString());

        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "u1.n3w9".equals(DataReader.getInstance().getCurrentUser().getRongCloudToken());
            }
        });
    }

    private static Intent chatIntent(String targetId, String targetName) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChannelActivity.class);
        intent.putExtra("targetId", targetId);
        intent.putExtra("targetName", targetName);
        intent.putExtra("targetImage", "http://img.example/avatar/" + targetId + ".png");
        return intent;
    }

    private static boolean requested(String prefix) {
        for (String request : server.getRequests()) {
            if (request.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}
