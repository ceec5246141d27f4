package in.renvalio.Yuki.data.chat;

import java.io.Serializable;

/**
 * A user's membership in a chat group.
 */
public class UserChatGroup implements Serializable {
    private ChatGroup chatGroup;
    private boolean enablePushMessage;

    public ChatGroup getChatGroup() {
        return chatGroup;
    }

    public void setChatGroup(ChatGroup chatGroup) {
        this.chatGroup = chatGroup;
    }

    public boolean isEnablePushMessage() {
        return enablePushMessage;
    }

    public void setEnablePushMessage(boolean enablePushMessage) {
        this.enablePushMessage = enablePushMessage;
    }
}
