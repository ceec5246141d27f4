package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * A recommendation entry wrapping one anime.
 */
public class RecommendAnime implements Serializable {
    private Anime anime;

    public Anime getAnime() {
        return anime;
    }
}
