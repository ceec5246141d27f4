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
    private final DataMgr dataMgr;

    public ChatGroupDao(YukiApplication application) {
        this.dataMgr = DataMgr.getInstance();
    }

    /**
     * The kept chat group, or null.
     */
    public ChatGroup get(String chatGroupId) {
        Setting setting = dataMgr.getSetting(key(chatGroupId));
        return setting == null ? null : (ChatGroup) setting.getValue();
    }

    public void save(ChatGroup chatGroup) {
        dataMgr.updateSetting(new Setting(key(chatGroup.get_id()), chatGroup));
    }

    private static String key(String chatGroupId) {
        return "ChatGroup/" + chatGroupId;
    }
}
