package in.renvalio.Yuki.misc;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.User;

/**
 * Shows images from the network in image views, cached in memory and on disk. Unlike
 * AvatarLoader it only displays: no click listener is set on the view.
 */
public class ImageDisplayHelper {

    /**
     * A plain grey placeholder while loading; a missing URL or a failed load leaves it.
     */
    private static final DisplayImageOptions IMAGE_OPTIONS = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.color.PlaceholderBackground)
            .showImageForEmptyUri(R.color.PlaceholderBackground)
            .showImageOnFail(R.color.PlaceholderBackground)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    /**
     * The default avatar while loading, and instead of a missing or broken one.
     */
    private static final DisplayImageOptions AVATAR_OPTIONS = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.global_avatar)
            .showImageForEmptyUri(R.drawable.global_avatar)
            .showImageOnFail(R.drawable.global_avatar)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    public static void displayImage(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView, IMAGE_OPTIONS);
    }

    /**
     * Shows an avatar from any URI the loader reads (http, content://, file://).
     */
    public static void displayAvatar(String uri, ImageView imageView) {
        ImageLoader.getInstance().displayImage(uri, imageView, AVATAR_OPTIONS);
    }

    /**
     * Shows the user's avatar as a size x size square; a user without one gets the default avatar.
     */
    public static void displayAvatar(User user, ImageView imageView, int size) {
        String url = null;
        if (user != null && user.getAvatar() != null) {
            url = user.getAvatar().getUrl(size, size);
        }
        displayAvatar(url, imageView);
    }
}
