package in.renvalio.Yuki.misc.chat;

import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.data.DataMgr;
import in.renvalio.Yuki.data.Setting;

import io.rong.imlib.RongIMClient;

/**
 * Whether pushes of a private chat are shown. The switch is the conversation's "do not disturb"
 * setting of ChatConfigActivity ("&lt;type value&gt;-&lt;user id&gt;", "1" when on).
 */
public class PrivateChatPushDao {
    public PrivateChatPushDao(YukiApplication application) {
    }

    /**
     * True unless do-not-disturb is on for the private chat with the user.
     */
    public boolean isPushEnabled(String userId) {
        Setting setting = DataMgr.getInstance().getSetting(RongIMClient.ConversationType.PRIVATE.getValue() + "-" + userId);
        return setting == null || !"1".equals(setting.getStringValue());
    }
}
