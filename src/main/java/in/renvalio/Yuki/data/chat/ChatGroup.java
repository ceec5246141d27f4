package in.renvalio.Yuki.data.chat;

import java.io.Serializable;

/**
 * A chat group; userChatGroup is the current user's membership in it.
 */
public class ChatGroup implements Serializable {
    private String _id;
    private String name;
    private UserChatGroup userChatGroup;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public UserChatGroup getUserChatGroup() {
        return userChatGroup;
    }

    public void setUserChatGroup(UserChatGroup userChatGroup) {
        this.userChatGroup = userChatGroup;
    }
}
