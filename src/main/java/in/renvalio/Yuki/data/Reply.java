package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * A reply with optional images, possibly quoting an earlier reply. voted and voteCount are changed
 * locally when the user votes.
 */
public class Reply implements Serializable {
    private String _id;
    private User user;
    private String content;
    private Image[] images;
    private Reply relatedReply;
    private int voteCount;
    private boolean voted;

    public String get_id() {
        return _id;
    }

    public User getUser() {
        return user;
    }

    public String getContent() {
        return content;
    }

    public Image[] getImages() {
        return images;
    }

    public Reply getRelatedReply() {
        return relatedReply;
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
}
