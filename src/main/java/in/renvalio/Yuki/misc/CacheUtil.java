package in.renvalio.Yuki.misc;

import in.renvalio.Yuki.data.CachedData;
import in.renvalio.Yuki.data.DataMgr;

/**
 * Small values kept across launches in the settings store, each with the time it was saved.
 */
public class CacheUtil {

    /**
     * The value saved under the key, or null when there is none or it is older than maxAge
     * milliseconds. A negative maxAge takes the value however old it is.
     */
    public static Object readCache(String key, long maxAge) {
        CachedData cachedData = CachedData.readFromDatabase(key);
        if (cachedData == null) {
            return null;
        }
        if (maxAge >= 0 && System.currentTimeMillis() - cachedData.getUpdatedAt() > maxAge) {
            return null;
        }
        return cachedData.getData();
    }

    public static void saveData(String key, Object data) {
        CachedData cachedData = new CachedData();
        cachedData.setData(data);
        cachedData.setUpdatedAt(System.currentTimeMillis());
        cachedData.save(DataMgr.getInstance(), key);
    }
}
