/*
 * Loads avatar images into ImageViews through the Universal Image Loader, using shared display
 * options. It can also attach a click handler that opens the route "user/<id>" through the
 * Routable router. A tracking prefix is read from the view's R.id.name tag at bind time, and if it
 * is non-empty each click also sends an analytics event. One instance is created on first use and
 * then reused.
 */
package in.renvalio.Yuki.misc;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.usepropeller.routable.Router;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.User;

public class AvatarLoader {
    private static AvatarLoader loader;

    public static AvatarLoader getInstance() {
        if (loader == null) {
            loader = new AvatarLoader();
        }
        return loader;
    }

    public void displayAvatar(final User user, ImageView avatarView, int size) {
        displayAvatar(user, avatarView, size, true);
    }

    public void displayAvatar(final User user, ImageView avatarView, int size, boolean isListenClick) {
        // With no user or no avatar nothing is loaded, and any earlier image and click listener on
        // the view stay as they are.
        if (user != null && user.getAvatar() != null) {
        	// Requests a square image, size by size.
        	String url = user.getAvatar().getUrl(size, size);
            DisplayImageOptions options = getOptions();
            ImageLoader.getInstance().displayImage(url, avatarView, options);

            if (isListenClick) {
                // Read now, at bind time, so the listener does not see a tag set after this call.
                final String prefix = (String) avatarView.getTag(R.id.name);
                avatarView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        // The user object is passed in the bundle, alongside its id in the route
                        // path.
                        bundle.putSerializable("user", user);
                        String url = "user/" + user.get_id();
                        Router.sharedRouter().open(url, bundle);

                        if (!TextUtils.isEmpty(prefix)) {
                            TrackUtil.trackEvent(prefix, "user.avatar.click");
                        }
                    }
                });

            }
        }
    }
    
    public void displayImage(String url, ImageView avatarView) {
        DisplayImageOptions options = getOptions();
        ImageLoader.getInstance().displayImage(url, avatarView, options);

        // The target user's id comes from the view's R.id.userImage tag, not from a parameter.
        // Without that tag no click listener is set, and any earlier one stays.
        final String userId = (String) avatarView.getTag(R.id.userImage);
        final String prefix = (String) avatarView.getTag(R.id.name);

        if (!TextUtils.isEmpty(userId)) {
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = "user/" + userId;
                    // Unlike displayAvatar, this opens the route without a bundle; only the id in
                    // the path is passed.
                    Router.sharedRouter().open(url);

                    if (!TextUtils.isEmpty(prefix)) {
                        TrackUtil.trackEvent(prefix, "avatar.click");
                    }
                }
            });

        }
    }
    
    private DisplayImageOptions getOptions() {
    	// Builds a new options object on each call. It shows the global avatar drawable while
    	// loading, caches in memory and on disk, honours EXIF orientation, and decodes to RGB_565,
    	// which uses two bytes per pixel and has no alpha.
    	return new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.global_avatar)
        .cacheInMemory(true)
        .cacheOnDisc(true)
        .considerExifParams(true)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .build();
    }
}
