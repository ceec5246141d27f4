/*
 * Serializable record of a comment's text, its time point and the user who posted it. The avatar
 * URL helpers read through the user and its avatar, so both must be set before they are called.
 */
package in.renvalio.Yuki.data;

import java.io.Serializable;

public class Danmaku implements Serializable, Verifiable {
    private int timePoint;
    private String content;
    private User user;

    @Override
    public boolean isValid() {
        // Every instance counts as valid, because no field is checked.
        return true;
    }

    public String getUserAvatarUrl() {
        return user.getAvatar().getUrl();
    }

    public String getUserId() {
        return user.get_id();
    }

    public int getTimePoint() {
        return timePoint;
    }

    public void setTimePoint(int timePoint) {
        this.timePoint = timePoint;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUserAvatarUrl(int w, int h) {
        // For w=100 and h=80 this yields the avatar URL followed by "?imageView/1/w/100/h/80".
        return getUserAvatarUrl() + "?" + "imageView/1/w/" + w + "/h/" + h;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
