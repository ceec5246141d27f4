package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * An account of another platform bound to a user. type 101 is Sina Weibo and 102 is QQ; key is
 * the user id on that platform.
 */
public class ThirdPartyAccount implements Serializable {
    private int type;
    private String key;
    private String nickname;
    private String avatarUrl;
    private String extraInfo;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }
}
