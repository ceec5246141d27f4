package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * A picture board: a named collection of pictures that users follow. images are the pictures used
 * to build its cover; following says whether the current user follows it.
 */
public class Board implements Serializable {
    private String _id;
    private String name;
    private String intro;
    private Image[] images;
    private int itemCount;
    private int followerCount;
    private boolean following;

    public String get_id() {
        return _id;
    }

    public String getName() {
        return name;
    }

    public String getIntro() {
        return intro;
    }

    public Image[] getImages() {
        return images;
    }

    public int getItemCount() {
        return itemCount;
    }

    public int getFollowerCount() {
        return followerCount;
    }

    public void setFollowerCount(int followerCount) {
        this.followerCount = followerCount;
    }

    public boolean isFollowing() {
        return following;
    }

    public void setFollowing(boolean following) {
        this.following = following;
    }
}
