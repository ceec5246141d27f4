package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * A video quality: type is its code, description the name shown for it. Qualities with the same
 * type and description are equal.
 */
public class VideoQuality implements Serializable {
    private int type;
    private String description;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof VideoQuality)) {
            return false;
        }
        VideoQuality that = (VideoQuality) o;
        if (type != that.type) {
            return false;
        }
        return description == null
                ? that.description == null : description.equals(that.description);
    }

    @Override
    public int hashCode() {
        return 31 * type + (description == null ? 0 : description.hashCode());
    }
}
