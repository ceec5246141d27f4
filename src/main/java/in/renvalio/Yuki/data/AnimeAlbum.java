package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * A recommended album of animes: a named selection shown as a block of the anime home page.
 */
public class AnimeAlbum implements Serializable {
    private String name;
    private Anime[] animes;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Anime[] getAnimes() {
        return animes;
    }

    public void setAnimes(Anime[] animes) {
        this.animes = animes;
    }
}
