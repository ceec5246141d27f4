package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * A day of the on-air timetable: its name (e.g. "周一") and the animes that air on it.
 */
public class Timetable implements Serializable {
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
