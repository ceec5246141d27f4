package in.renvalio.Yuki.apiv2;

import in.renvalio.Yuki.data.FeatureBannersTip;
import in.renvalio.Yuki.data.ep.EpCategoriesTip;

import retrofit.http.GET;
import retrofit.http.Path;

public interface EpCategoryAPI {

    /**
     * The whole category tree: top-level categories with their children.
     */
    @GET("/ep_category")
    void loadEpCategories(BaseApiListener<EpCategoriesTip> listener);

    @GET("/ep_category/{epCategoryId}/banner")
    void loadEpCategoryBanners(@Path("epCategoryId") String epCategoryId,
                               BaseApiListener<FeatureBannersTip> listener);
}
