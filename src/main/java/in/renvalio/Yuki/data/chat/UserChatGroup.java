package in.renvalio.Yuki.data.chat;

import java.io.Serializable;

/**
 * A user's membership in a chat group; lastActiveTime is when the user last wrote there, in
 * seconds.
 */
public class UserChatGroup implements Serializable {
    private String chatGroupId;
    private String userId;
    private ChatGroup chatGroup;
    private boolean enablePushMessage;
    private long lastActiveTime;

    public String getChatGroupId() {
        return chatGroupId;
    }

    public void setChatGroupId(String chatGroupId) {
        this.chatGroupId = chatGroupId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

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

    public long getLastActiveTime() {
        return lastActiveTime;
    }

    public void setLastActiveTime(long lastActiveTime) {
        this.lastActiveTime = lastActiveTime;
    }
}
