package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * A user of the app. The signed-in user is cached with Java serialization under the "User"
 * setting (see CachedData), together with the local noAnime flag and coinCount, which the app
 * updates itself.
 */
public class User implements Serializable {
    private static final long serialVersionUID = 1L;

    private String _id;
    private String nickname;
    private String intro;
    private Image avatar;
    private String token;
    private float coinCount;
    private int followerCount;
    private int followingBoardCount;
    private boolean isFollowing;
    private boolean noAnime;
    private String rongCloudToken;
    private boolean rongCloudActivated;
    private ThirdPartyAccount[] thirdPartyAccounts;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public Image getAvatar() {
        return avatar;
    }

    public void setAvatar(Image avatar) {
        this.avatar = avatar;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public float getCoinCount() {
        return coinCount;
    }

    public void setCoinCount(float coinCount) {
        this.coinCount = coinCount;
    }

    public int getFollowerCount() {
        return followerCount;
    }

    public void setFollowerCount(int followerCount) {
        this.followerCount = followerCount;
    }

    public int getFollowingBoardCount() {
        return followingBoardCount;
    }

    public void setFollowingBoardCount(int followingBoardCount) {
        this.followingBoardCount = followingBoardCount;
    }

    public boolean isFollowing() {
        return isFollowing;
    }

    public void setIsFollowing(boolean isFollowing) {
        this.isFollowing = isFollowing;
    }

    public boolean isNoAnime() {
        return noAnime;
    }

    public void setNoAnime(boolean noAnime) {
        this.noAnime = noAnime;
    }

    public String getRongCloudToken() {
        return rongCloudToken;
    }

    public void setRongCloudToken(String rongCloudToken) {
        this.rongCloudToken = rongCloudToken;
    }

    public boolean isRongCloudActivated() {
        return rongCloudActivated;
    }

    public void setRongCloudActivated(boolean rongCloudActivated) {
        this.rongCloudActivated = rongCloudActivated;
    }

    public ThirdPartyAccount[] getThirdPartyAccounts() {
        return thirdPartyAccounts;
    }

    public void setThirdPartyAccounts(ThirdPartyAccount[] thirdPartyAccounts) {
        this.thirdPartyAccounts = thirdPartyAccounts;
    }

    /**
     * The signed-in user, or null when nobody is signed in.
     */
    public static User current() {
        return DataReader.getInstance().getCurrentUser();
    }

    /**
     * A user can be shown and linked only with an id and a nickname.
     */
    public boolean isValid() {
        return _id != null && _id.length() > 0 && nickname != null;
    }
}
