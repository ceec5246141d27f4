package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * The app's own ad for one placement: an image, the link it opens, and the share of impressions
 * it gets against the third-party ads of the same placement.
 */
public class NativeAD implements Serializable {
    private String imageurl;
    private String url;
    private float percent;

    public String getImageurl() {
        return imageurl;
    }

    public String getUrl() {
        return url;
    }

    public float getPercent() {
        return percent;
    }
}
