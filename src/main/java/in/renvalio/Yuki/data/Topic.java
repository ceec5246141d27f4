package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * A topic posted in a group. insertedTime is in Unix seconds; voted tells whether the current user
 * has voted for it.
 */
public class Topic implements Serializable {
    private String _id;
    private String content;
    private User user;
    private Group group;
    private Image[] images;
    private long insertedTime;
    private int voteCount;
    private int replyCount;
    private boolean voted;
    private boolean sticked;
    private boolean selected;
    private boolean favorited;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * The author.
     */
    public User getUser() {
        return user;
    }

    public Group getGroup() {
        return group;
    }

    public void setGroup(Group group) {
        this.group = group;
    }

    public Image[] getImages() {
        return images;
    }

    public void setImages(Image[] images) {
        this.images = images;
    }

    public long getInsertedTime() {
        return insertedTime;
    }

    public void setInsertedTime(long insertedTime) {
        this.insertedTime = insertedTime;
    }

    public int getVoteCount() {
        return voteCount;
    }

    public void setVoteCount(int voteCount) {
        this.voteCount = voteCount;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public boolean getVoted() {
        return voted;
    }

    public void setVoted(boolean voted) {
        this.voted = voted;
    }

    /**
     * Pinned to the top of its group.
     */
    public boolean isSticked() {
        return sticked;
    }

    public void setSticked(boolean sticked) {
        this.sticked = sticked;
    }

    /**
     * Chosen as a selected topic of its group.
     */
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * In the current user's favourites.
     */
    public boolean isFavorited() {
        return favorited;
    }

    public void setFavorited(boolean favorited) {
        this.favorited = favorited;
    }
}
