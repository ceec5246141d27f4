package in.renvalio.Yuki.app.chat;

import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.data.DataMgr;
import in.renvalio.Yuki.data.Setting;
import in.renvalio.Yuki.data.chat.UserChatGroup;

/**
 * Memberships of users in chat groups, kept in the app's settings table under
 * "UserChatGroup/&lt;chat group id&gt;/&lt;user id&gt;".
 */
public class UserChatGroupDao {
    public UserChatGroupDao(YukiApplication application) {
    }

    /**
     * The kept membership, or null.
     */
    public UserChatGroup get(String chatGroupId, String userId) {
        Setting setting = DataMgr.getInstance().getSetting(key(chatGroupId, userId));
        return setting == null ? null : (UserChatGroup) setting.getValue();
    }

    /**
     * Keeps the membership under its chat group id and user id.
     */
    public void update(UserChatGroup userChatGroup) {
        DataMgr.getInstance().updateSetting(new Setting(key(userChatGroup.getChatGroupId(), userChatGroup.getUserId()), userChatGroup));
    }

    /**
     * Records when the user last wrote in the chat group (in seconds), keeping a membership for
     * the pair if there was none.
     */
    public void updateLastActiveTime(String chatGroupId, String userId, long time) {
        UserChatGroup userChatGroup = get(chatGroupId, userId);
        if (userChatGroup == null) {
            userChatGroup = new UserChatGroup();
            userChatGroup.setChatGroupId(chatGroupId);
            userChatGroup.setUserId(userId);
        }
        userChatGroup.setLastActiveTime(time);
        update(userChatGroup);
    }

    private static String key(String chatGroupId, String userId) {
        return "UserChatGroup/" + chatGroupId + "/" + userId;
    }
}
