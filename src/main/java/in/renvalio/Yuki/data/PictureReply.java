package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * A reply to a picture, as listed and as returned on posting.
 */
public class PictureReply implements Serializable {
    private String _id;
    private String content;
    private User user;
    private long insertedTime;

    public String get_id() {
        return _id;
    }

    public String getContent() {
        return content;
    }

    public User getUser() {
        return user;
    }

    public long getInsertedTime() {
        return insertedTime;
    }
}
