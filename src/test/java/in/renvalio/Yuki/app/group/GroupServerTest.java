package in.renvalio.Yuki.app.group;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import in.renvalio.Yuki.ServerTest;
import in.renvalio.Yuki.data.CachedData;
import in.renvalio.Yuki.data.DataMgr;
import in.renvalio.Yuki.data.Image;
import in.renvalio.Yuki.data.User;

import java.io.InputStream;
import java.net.URL;

/**
 * The group screens against the stand-in servers: signs in example users and reads what the
 * servers recorded.
 */
public abstract class GroupServerTest extends ServerTest {

    /**
     * Signs in an example user (u1 小雪 owns group g1, u2 阿宅君 is a member of nothing).
     */
    protected static User signIn(String userId, String nickname) {
        User user = new User();
        user.set_id(userId);
        user.setNickname(nickname);
        user.setToken("token-" + userId);
        Image avatar = new Image();
        avatar.setUrl("http://img.example/avatar/" + userId + ".png");
        user.setAvatar(avatar);
        CachedData data = new CachedData();
        data.setData(user);
        data.setUpdatedAt(System.currentTimeMillis());
        data.save(DataMgr.getInstance(), "User");
        return user;
    }

    /**
     * The newest record that the stand-in server keeps for writes to the URL.
     */
    protected static JsonNode lastRecord(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        try {
            return new ObjectMapper().readTree(in).get(0);
        } finally {
            in.close();
        }
    }
}
