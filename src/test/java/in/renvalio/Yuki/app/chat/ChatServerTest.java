package in.renvalio.Yuki.app.chat;

import in.renvalio.Yuki.ServerTest;
import in.renvalio.Yuki.data.CachedData;
import in.renvalio.Yuki.data.DataMgr;
import in.renvalio.Yuki.data.Image;
import in.renvalio.Yuki.data.User;

import io.rong.imlib.RongIMClient;

/**
 * Chat against the stand-in servers and the RongCloud stand-in: signs users in and lets other
 * users of this machine (peers) write to them.
 */
public abstract class ChatServerTest extends ServerTest {
    protected static final String SYSTEM_USER = "5353e044abacae587d8b45a1";

    /**
     * Signs in u1 (as the server's example data has it) with the given chat token.
     */
    protected static User signIn(String rongCloudToken) {
        User user = new User();
        user.set_id("u1");
        user.setNickname("小雪");
        user.setToken("token-u1");
        Image avatar = new Image();
        avatar.setUrl("http://img.example/avatar/u1.png");
        user.setAvatar(avatar);
        user.setRongCloudToken(rongCloudToken);
        user.setRongCloudActivated(true);
        CachedData data = new CachedData();
        data.setData(user);
        data.setUpdatedAt(System.currentTimeMillis());
        data.save(DataMgr.getInstance(), "User");
        return user;
    }

    /**
     * The chat client of another user of this machine.
     */
    protected static RongIMClient peer(String userId) {
        return RongIMClient.connect(userId + ".peer", new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String userId) {
            }

            @Override
            public void onError(ErrorCode errorCode) {
            }
        });
    }

    protected static void send(RongIMClient from, RongIMClient.ConversationType type, String to,
                               RongIMClient.MessageContent content) {
        from.sendMessage(type, to, content, new RongIMClient.SendMessageCallback() {
            @Override
            public void onSuccess(int messageId) {
            }

            @Override
            public void onError(int messageId, ErrorCode errorCode) {
            }

            @Override
            public void onProgress(int messageId, int percent) {
            }
        });
    }
}
