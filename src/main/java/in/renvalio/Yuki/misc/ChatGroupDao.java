package in.renvalio.Yuki.misc;

import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.data.DataMgr;
import in.renvalio.Yuki.data.Setting;
import in.renvalio.Yuki.data.chat.ChatGroup;

/**
 * Chat groups as last read from the server, kept in the app's settings table under
 * "ChatGroup/&lt;chat group id&gt;".
 */
public class ChatGroupDao {
    public ChatGroupDao(YukiApplication application) {
    }

    /**
     * The kept chat group, or null.
     */
    public ChatGroup get(String chatGroupId) {
        Setting setting = DataMgr.getInstance().getSetting(key(chatGroupId));
        return setting == null ? null : (ChatGroup) setting.getValue();
    }

    public void save(ChatGroup chatGroup) {
        DataMgr.getInstance().updateSetting(new Setting(key(chatGroup.get_id()), chatGroup));
    }

    private static String key(String chatGroupId) {
        return "ChatGroup/" + chatGroupId;
    }
}
