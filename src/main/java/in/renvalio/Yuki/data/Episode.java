/*
 * Data holder for one episode: its id, number and video array, plus the parent anime's id, name,
 * image URL and category names, and a flag saying whether it belongs to an anime. Both
 * ContentValues conversions return null, so it gives no column values to database writes.
 */
package in.renvalio.Yuki.data;

import android.content.ContentValues;

public class Episode extends Entity {
    private static final long serialVersionUID = 2L;

    private String id;
    private String[] animeCategoryNames;
    private String animeId;
    private String animeName;
    private String animeImageUrl;
    private int number;
    private Video[] videos;
    private boolean animeEp = true;

    public String getId() {
        return id;
    }

    public String[] getAnimeCategoryNames() {
        // Returns the array itself, not a copy, so a caller's change to an element shows up in
        // this episode.
        return animeCategoryNames;
    }

    public void setAnimeCategoryNames(String[] animeCategoryNames) {
        this.animeCategoryNames = animeCategoryNames;
    }

    public String getAnimeImageUrl() {
        return animeImageUrl;
    }

    public void setAnimeImageUrl(String animeImageUrl) {
        this.animeImageUrl = animeImageUrl;
    }

    public String getAnimeId() {
        return animeId;
    }

    public String getAnimeName() {
        return animeName;
    }

    public int getNumber() {
        return number;
    }

    public Video[] getVideos() {
        // The same holds here: callers get the episode's own video array.
        return videos;
    }

    public void setAnimeId(String animeId) {
        this.animeId = animeId;
    }

    public void setAnimeName(String animeName) {
        this.animeName = animeName;
    }

    /**
     * False for a video that belongs to no anime; an episode that does not say is an anime's.
     */
    public boolean isAnimeEp() {
        return animeEp;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setVideos(Video[] videos) {
        this.videos = videos;
    }

    @Override
    public ContentValues toContentValues() {
        // Yields null instead of a ContentValues, and so does the update variant below, so callers
        // must handle null.
        return null;
    }

    @Override
    public ContentValues toUpdateContentValues() {
        return null;
    }
}
