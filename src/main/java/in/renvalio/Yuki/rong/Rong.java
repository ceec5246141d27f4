package in.renvalio.Yuki.rong;

import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.apiv2.BaseApiListener;
import in.renvalio.Yuki.apiv2.UserAPI;
import in.renvalio.Yuki.benchmark.RetrofitAdapter;
import in.renvalio.Yuki.chat.ChatClient;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.CachedData;
import in.renvalio.Yuki.data.DataMgr;
import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.data.Setting;
import in.renvalio.Yuki.data.User;

import io.rong.imlib.RongIMClient;

import java.util.List;

/**
 * Chat ("wave") of the signed-in user, set up after a sign-in: the connection (ChatClient's), the
 * server's chat switch for the user, and the local records of whom the user has talked with.
 */
public class Rong {

    /**
     * Connects the signed-in user's chat client; nothing happens while nobody is signed in.
     */
    public static void connect() {
        ChatClient.getInstance(YukiApplication.getInstance());
    }

    /**
     * Marks every user that the signed-in user has a private conversation with as talked to (the
     * setting "&lt;user id&gt;private", 1), which the chat screen reads to ask the server for an
     * existing chat rather than a new one. Settings already stored are kept.
     */
    public static void syncWaveConfig() {
        RongIMClient client = ChatClient.getInstance(YukiApplication.getInstance());
        if (client == null) {
            return;
        }
        List<RongIMClient.Conversation> conversations = client.getConversationList();
        for (RongIMClient.Conversation conversation : conversations) {
            if (conversation.getConversationType() == RongIMClient.ConversationType.PRIVATE) {
                String key = conversation.getTargetId() + "private";
                if (DataMgr.getInstance().getSetting(key) == null) {
                    DataMgr.getInstance().updateSetting(new Setting(key, 1));
                }
            }
        }
    }

    /**
     * Asks the server to enable chat for the signed-in user when it is not enabled yet, and then
     * marks the kept user as enabled.
     */
    public static void enableUserRongCloud() {
        User user = DataReader.getInstance().getCurrentUser();
        if (user == null || user.isRongCloudActivated()) {
            return;
        }
        UserAPI userAPI = RetrofitAdapter.getInstance().create(UserAPI.class);
        userAPI.enableRongCloud(new BaseApiListener<User>() {
            @Override
            protected void onApiSuccess(User result) {
                User current = DataReader.getInstance().getCurrentUser();
                if (result != null && current != null && result.isRongCloudActivated()) {
                    current.setRongCloudActivated(true);
                    CachedData cachedData = new CachedData();
                    cachedData.setData(current);
                    cachedData.setUpdatedAt(System.currentTimeMillis());
                    cachedData.save(DataMgr.getInstance(), "User");
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage error) {
            }
        });
    }
}
