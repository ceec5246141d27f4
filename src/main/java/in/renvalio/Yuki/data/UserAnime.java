package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * The current user's relation to an anime. latestWatchedEpNumber is null when no episode has been
 * watched yet.
 */
public class UserAnime implements Serializable {
    private String _id;
    private Anime anime;
    private Integer latestWatchedEpNumber;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public Anime getAnime() {
        return anime;
    }

    public void setAnime(Anime anime) {
        this.anime = anime;
    }

    public Integer getLatestWatchedEpNumber() {
        return latestWatchedEpNumber;
    }

    public void setLatestWatchedEpNumber(Integer latestWatchedEpNumber) {
        this.latestWatchedEpNumber = latestWatchedEpNumber;
    }
}
