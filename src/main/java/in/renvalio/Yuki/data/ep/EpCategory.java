package in.renvalio.Yuki.data.ep;

import java.io.Serializable;

/**
 * A category of episodes with its sub-categories; animeCategory marks a category of anime
 * episodes.
 */
public class EpCategory implements Serializable {
    private String name;
    private boolean animeCategory;
    private EpCategory[] children;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
