package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * One banner; tapping it opens url.
 */
public class FeatureBannerItem implements Serializable {
    private String url;

    public String getUrl() {
        return url;
    }
}
