package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * A posted picture with its caption and counters. voted and the counts are changed locally when
 * the user votes, before the server answers.
 */
public class Picture implements Serializable {
    private String _id;
    private Image image;
    private String content;
    private User user;
    private long insertedTime;
    private int voteCount;
    private boolean voted;
    private int replyCount;
    private int boardCount;

    public String get_id() {
        return _id;
    }

    public Image getImage() {
        return image;
    }

    public String getContent() {
        return content;
    }

    /**
     * The caption cut to maxLength characters with "..." appended, e.g. 5 turns "hello world"
     * into "hello...". A caption within the limit, or null, is returned as it is.
     */
    public String getContent(int maxLength) {
        if (content == null || content.length() <= maxLength) {
            return content;
        }
        return content.substring(0, maxLength) + "...";
    }

    public User getUser() {
        return user;
    }

    public long getInsertedTime() {
        return insertedTime;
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

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public int getBoardCount() {
        return boardCount;
    }

    public void setBoardCount(int boardCount) {
        this.boardCount = boardCount;
    }
}
