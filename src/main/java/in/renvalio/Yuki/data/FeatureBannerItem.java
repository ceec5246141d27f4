package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * One banner: its image; tapping it opens url.
 */
public class FeatureBannerItem implements Serializable {
    private String url;
    private Image image;

    public String getUrl() {
        return url;
    }

    public Image getImage() {
        return image;
    }
}
