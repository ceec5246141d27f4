package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * A reply to an episode comment, possibly answering another reply (relatedReply).
 */
public class CommentReply implements Serializable {
    private String _id;
    private String content;
    private User user;
    /**
     * Unix seconds.
     */
    private long insertedTime;
    private CommentReply relatedReply;

    public String get_id() {
        return _id;
    }

    public String getContent() {
        return content;
    }

    public User getUser() {
        return user;
    }

    /**
     * Id of the reply's author, or null when the author is unknown.
     */
    public String getUserId() {
        return user == null ? null : user.get_id();
    }

    public long getInsertedTime() {
        return insertedTime;
    }

    public CommentReply getRelatedReply() {
        return relatedReply;
    }
}
