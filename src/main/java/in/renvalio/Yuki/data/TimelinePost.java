package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * A post that a user wrote on the timeline: a text with optional images.
 */
public class TimelinePost implements Serializable {
    private String _id;
    private String content;
    private Image[] images;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getContent() {
        return content;
    }

    public Image[] getImages() {
        return images;
    }
}
