package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * Banner lists from the config request: the featured banner and the recommended banner.
 */
public class FeatureBanner implements Serializable {
    private FeatureBannerItem[] featured_banner;
    private FeatureBannerItem[] recommend_banner;

    public FeatureBannerItem[] getFeatured_banner() {
        return featured_banner;
    }

    public FeatureBannerItem[] getRecommend_banner() {
        return recommend_banner;
    }
}
