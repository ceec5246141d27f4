package in.renvalio.Yuki.misc;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows images through the app's image loader, with the display options set up when the app
 * starts.
 */
public class YukiImageLoader {
    private static YukiImageLoader instance;

    public static synchronized YukiImageLoader getInstance() {
        if (instance == null) {
            instance = new YukiImageLoader();
        }
        return instance;
    }

    public void displayImage(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView);
    }
}
