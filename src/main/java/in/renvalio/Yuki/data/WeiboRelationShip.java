package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * A Weibo followee of the current user. joined tells whether that person uses the app, followed
 * whether the current user follows them here. Sorting puts those who joined first; a stable sort
 * keeps the order within each group.
 */
public class WeiboRelationShip implements Serializable, Comparable<WeiboRelationShip> {
    private String followeeUserId;
    private String followeeNickname;
    private String followeeAvatarUrl;
    private boolean joined;
    private boolean followed;

    public String getFolloweeUserId() {
        return followeeUserId;
    }

    public void setFolloweeUserId(String followeeUserId) {
        this.followeeUserId = followeeUserId;
    }

    public String getFolloweeNickname() {
        return followeeNickname;
    }

    public void setFolloweeNickname(String followeeNickname) {
        this.followeeNickname = followeeNickname;
    }

    public String getFolloweeAvatarUrl() {
        return followeeAvatarUrl;
    }

    public void setFolloweeAvatarUrl(String followeeAvatarUrl) {
        this.followeeAvatarUrl = followeeAvatarUrl;
    }

    public boolean isJoined() {
        return joined;
    }

    public void setJoined(boolean joined) {
        this.joined = joined;
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    @Override
    public int compareTo(WeiboRelationShip another) {
        if (joined == another.joined) {
            return 0;
        }
        return joined ? -1 : 1;
    }
}
