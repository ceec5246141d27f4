package in.renvalio.Yuki.misc;

import in.renvalio.Yuki.data.Anime;
import in.renvalio.Yuki.data.CachedData;
import in.renvalio.Yuki.data.DataMgr;
import in.renvalio.Yuki.data.Setting;

/**
 * Keeps each anime as it was when its page was last left, under "Anime.<id>", so that later
 * pages can tell what has changed since (new episodes, new comments).
 */
public class AnimeUpdateHelper {

    public static void update(Anime anime) {
        if (anime == null) {
            return;
        }
        CachedData cachedData = new CachedData();
        cachedData.setData(anime);
        cachedData.setUpdatedAt(System.currentTimeMillis());
        DataMgr.getInstance().updateSetting(new Setting("Anime." + anime.get_id(), cachedData));
    }
}
