package in.renvalio.Yuki.misc;

import in.renvalio.Yuki.data.AppIconConfig;
import in.renvalio.Yuki.data.CachedData;
import in.renvalio.Yuki.data.DataMgr;

/**
 * The app's icon theme, as the server last sent it.
 */
public class ThemeUtil {
    private static final String KEY = "AppIconConfig";

    public static void saveTheme(AppIconConfig appIconConfig) {
        CachedData cachedData = new CachedData();
        cachedData.setData(appIconConfig);
        cachedData.setUpdatedAt(System.currentTimeMillis());
        cachedData.save(DataMgr.getInstance(), KEY);
    }
}
