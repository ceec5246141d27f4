package in.renvalio.Yuki.misc;

import com.nostra13.universalimageloader.core.ImageLoader;

import in.renvalio.Yuki.data.AppIconConfig;
import in.renvalio.Yuki.data.CachedData;
import in.renvalio.Yuki.data.DataMgr;
import in.renvalio.Yuki.view.ThemeImageView;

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

    /**
     * Shows the icon at the url in the view, as the theme's icons come from the server.
     */
    public static void display(ThemeImageView imageView, String url) {
        ImageLoader.getInstance().displayImage(url, imageView);
    }
}
