package in.renvalio.Yuki.data;

import in.renvalio.Yuki.misc.TimeUtils;

import java.io.Serializable;

/**
 * A user's comment on an episode, optionally carrying a stamp.
 */
public class EpComment implements Serializable {
    private String _id;
    private String content;
    private Episode ep;
    private User user;
    private Stamp stamp;
    /**
     * Unix seconds.
     */
    private long insertedTime;
    private int replyCount;
    private int voteCount;
    private boolean voted;

    public String get_id() {
        return _id;
    }

    public String getContent() {
        return content;
    }

    /**
     * With forDisplay set, full-width number signs (＃) are turned into "#" so that hashtags in the
     * text can be linked; otherwise this is the content as stored.
     */
    public String getContent(boolean forDisplay) {
        if (forDisplay && content != null) {
            return content.replace("＃", "#");
        }
        return content;
    }

    public Episode getEp() {
        return ep;
    }

    public User getUser() {
        return user;
    }

    public Stamp getStamp() {
        return stamp;
    }

    public long getInsertedTime() {
        return insertedTime;
    }

    /**
     * insertedTime formatted by TimeUtils.format.
     */
    public String getFormattedInsertedTime() {
        return TimeUtils.format(insertedTime);
    }

    public int getReplyCount() {
        return replyCount;
    }

    public int getVoteCount() {
        return voteCount;
    }

    public void setVoteCount(int voteCount) {
        this.voteCount = voteCount;
    }

    public boolean isVoted() {
        return voted;
    }

    public void setVoted(boolean voted) {
        this.voted = voted;
    }

    /**
     * A comment is shown when it has an author whose account is valid. The current user always
     * sees their own comments.
     */
    public boolean validForDisplay(User currentUser) {
        if (user == null) {
            return false;
        }
        if (user.isValid()) {
            return true;
        }
        return currentUser != null && user.get_id() != null && user.get_id().equals(currentUser.get_id());
    }

    /**
     * Comments are equal when they have the same non-null id.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof EpComment)) {
            return false;
        }
        return _id != null && _id.equals(((EpComment) o)._id);
    }

    @Override
    public int hashCode() {
        return _id == null ? System.identityHashCode(this) : _id.hashCode();
    }
}
