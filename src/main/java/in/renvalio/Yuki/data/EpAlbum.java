package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * An album of original (non-anime) episodes. itemCount is null when the server leaves it out.
 */
public class EpAlbum implements Serializable {
    private String _id;
    private Image image;
    private Integer itemCount;

    public String get_id() {
        return _id;
    }

    public Image getImage() {
        return image;
    }

    public Integer getItemCount() {
        return itemCount;
    }
}
