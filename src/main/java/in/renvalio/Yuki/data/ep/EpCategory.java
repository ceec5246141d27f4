package in.renvalio.Yuki.data.ep;

import in.renvalio.Yuki.data.Image;

import java.io.Serializable;

/**
 * A category of episodes with its sub-categories; animeCategory marks a category of anime
 * episodes.
 */
public class EpCategory implements Serializable {
    private String _id;
    private String name;
    private Image image;
    private boolean animeCategory;
    private EpCategory[] children;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The category's icon.
     */
    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    public boolean isAnimeCategory() {
        return animeCategory;
    }

    public void setAnimeCategory(boolean animeCategory) {
        this.animeCategory = animeCategory;
    }

    public EpCategory[] getChildren() {
        return children;
    }

    public void setChildren(EpCategory[] children) {
        this.children = children;
    }
}
