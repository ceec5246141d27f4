package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * A reply to a topic. relatedReply is the reply it answers, or null.
 */
public class TopicReply implements Serializable {
    private String _id;
    private User user;
    private String content;
    private Image[] images;
    private long insertedTime;
    private TopicReply relatedReply;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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

    public TopicReply getRelatedReply() {
        return relatedReply;
    }

    public void setRelatedReply(TopicReply relatedReply) {
        this.relatedReply = relatedReply;
    }

    /**
     * The id of the user who wrote the reply, or null without a user.
     */
    public String getUserId() {
        return user == null ? null : user.get_id();
    }

    /**
     * A reply can be shown only with its content and a valid user.
     */
    public boolean isValid() {
        return content != null && user != null && user.isValid();
    }
}
