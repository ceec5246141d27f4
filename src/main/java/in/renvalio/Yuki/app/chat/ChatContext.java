package in.renvalio.Yuki.app.chat;

import io.rong.imlib.RongIMClient;

/**
 * Holds the chat client that ChatClient connected last, for the chat screens.
 */
public class ChatContext {
    private static ChatContext instance;

    private RongIMClient rongIMClient;

    public static synchronized ChatContext getInstance() {
        if (instance == null) {
            instance = new ChatContext();
        }
        return instance;
    }

    public void setRongIMClient(RongIMClient rongIMClient) {
        this.rongIMClient = rongIMClient;
    }
}
