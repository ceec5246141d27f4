package in.renvalio.Yuki.misc.chat;

import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.apiv2.UserAPI;
import in.renvalio.Yuki.benchmark.RetrofitAdapter;
import in.renvalio.Yuki.data.DataMgr;
import in.renvalio.Yuki.data.Setting;
import in.renvalio.Yuki.data.User;

/**
 * Users met in chats, kept in the app's settings table under "User/&lt;user id&gt;".
 */
public class UserDao {
    public UserDao(YukiApplication application) {
    }

    /**
     * The kept user, or null. The user is also read from the server, and handed to the listener,
     * when refresh is set or none is kept.
     */
    public User read(String userId, boolean refresh, SimpleApiListener<User> listener) {
        Setting setting = DataMgr.getInstance().getSetting(key(userId));
        User user = setting == null ? null : (User) setting.getValue();
        if (refresh || user == null) {
            RetrofitAdapter.getInstance().create(UserAPI.class).getUserInfo(userId, listener);
        }
        return user;
    }

    public void saveOrUpdate(User user) {
        DataMgr.getInstance().updateSetting(new Setting(key(user.get_id()), user));
    }

    private static String key(String userId) {
        return "User/" + userId;
    }
}
