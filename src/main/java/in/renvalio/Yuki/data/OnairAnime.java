package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * An anime on air, with an optional image of its own that is shown instead of the anime's.
 */
public class OnairAnime implements Serializable {
    private Anime anime;
    private Image image;

    public Anime getAnime() {
        return anime;
    }

    public Image getImage() {
        return image;
    }

    /**
     * Valid when it has an anime.
     */
    public boolean isValid() {
        return anime != null;
    }
}
