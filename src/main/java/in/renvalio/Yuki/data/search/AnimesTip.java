package in.renvalio.Yuki.data.search;

import in.renvalio.Yuki.data.Anime;

import java.io.Serializable;

/**
 * Anime search result: the animes of the page asked for, and how many match in all.
 */
public class AnimesTip implements Serializable {
    private Anime[] animes;
    private int count;

    public Anime[] getAnimes() {
        return animes;
    }

    public void setAnimes(Anime[] animes) {
        this.animes = animes;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
