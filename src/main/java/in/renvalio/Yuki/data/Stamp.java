package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * A stamp that can be attached to an episode comment; its id selects the comments posted with it.
 */
public class Stamp implements Serializable {
    private String _id;
    private String imageUrl;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
