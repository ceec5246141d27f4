/*
 * Plain data holder that pairs an anime item with an intro text and an id string; every field
 * starts null and is set only through its setter.
 */
package in.renvalio.Yuki.data;

public class AlbumItem {
    private String _id;

    private String intro;

    private Anime item;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public Anime getItem() {
        return item;
    }

    public void setItem(Anime item) {
        this.item = item;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }
}
