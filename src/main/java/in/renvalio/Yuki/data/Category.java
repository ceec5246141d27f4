package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * An anime category tile. A tile with a url is an entrance that opens that url instead of the
 * category's anime list.
 */
public class Category implements Serializable {
    private String _id;
    private String name;
    private String url;
    private Image image;

    public String get_id() {
        return _id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public Image getImage() {
        return image;
    }

    /**
     * Categories are equal when they have the same id. Two without an id (entrances) are equal
     * when they have the same non-null url.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Category)) {
            return false;
        }
        Category other = (Category) o;
        if (_id != null || other._id != null) {
            return _id != null && _id.equals(other._id);
        }
        return url != null && url.equals(other.url);
    }

    @Override
    public int hashCode() {
        if (_id != null) {
            return _id.hashCode();
        }
        return url == null ? System.identityHashCode(this) : url.hashCode();
    }
}
