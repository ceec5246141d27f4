package in.renvalio.Yuki.data;

import android.app.Activity;

import in.renvalio.Yuki.misc.JSONUtil;

import java.io.File;
import java.io.Serializable;

/**
 * The launch splashes of the app. The config is kept as JSON between launches (toJSON and
 * fromJSON), and each splash image is saved in the external cache directory under the name from
 * Splash.generateLocalFileName().
 */
public class SplashConfig implements Serializable {
    private Splash[] launch_splashes;

    public Splash[] getLaunch_splashes() {
        return launch_splashes;
    }

    public void setLaunch_splashes(Splash[] launch_splashes) {
        this.launch_splashes = launch_splashes;
    }

    /**
     * Returns null for a null JSON string or one that cannot be parsed.
     */
    public static SplashConfig fromJSON(String json) {
        if (json == null) {
            return null;
        }
        return JSONUtil.toObject(json, SplashConfig.class);
    }

    public String toJSON() {
        return JSONUtil.toJSON(this);
    }

    /**
     * The first splash whose period includes the current time and whose image is already saved in
     * the activity's external cache directory, or null if there is none.
     */
    public Splash current(Activity activity) {
        if (launch_splashes == null) {
            return null;
        }
        long now = System.currentTimeMillis() / 1000;
        for (Splash splash : launch_splashes) {
            if (splash.getStartTime() > now || splash.getEndTime() <= now) {
                continue;
            }
            File file = new File(activity.getExternalCacheDir(), splash.generateLocalFileName());
            if (file.exists()) {
                return splash;
            }
        }
        return null;
    }

    /**
     * One splash: its image, the URL opened when it is tapped (none when empty), the key counted on
     * a tap, and its period in Unix seconds.
     */
    public static class Splash implements Serializable {
        private String key;
        private String imageUrl;
        private String url;
        private long startTime;
        private long endTime;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        /**
         * File name for the saved image, derived from the image URL so that a new image gets a new
         * file. A GIF keeps the "gif" ending, which is how the saved file is recognised as one;
         * other images are saved as PNG.
         */
        public String generateLocalFileName() {
            String suffix = imageUrl != null && imageUrl.endsWith("gif") ? ".gif" : ".png";
            return "splash_" + Integer.toHexString(String.valueOf(imageUrl).hashCode()) + suffix;
        }
    }
}
