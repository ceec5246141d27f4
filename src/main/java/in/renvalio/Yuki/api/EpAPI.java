package in.renvalio.Yuki.api;

import in.renvalio.Yuki.apiv2.BaseApiListener;
import in.renvalio.Yuki.data.Ep;
import in.renvalio.Yuki.data.EpComment;
import in.renvalio.Yuki.data.FeatureBannerItem;
import in.renvalio.Yuki.data.ep.EpFeedTip;
import in.renvalio.Yuki.data.ep.EpsTip;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * Episodes (anime episodes and other videos): loading, lists, banners, comments and coin feeding.
 */
public interface EpAPI {

    @GET("/ep/{epId}")
    void show(@Path("epId") String epId, BaseApiListener<Ep> listener);

    /**
     * Addresses an anime episode by its number within the anime rather than by its id.
     */
    @GET("/anime/{animeId}/ep/{epNumber}")
    void show(@Path("animeId") String animeId, @Path("epNumber") int epNumber, BaseApiListener<Ep> listener);

    @GET("/ep/{epId}/banner")
    void loadEpBanner(@Path("epId") String epId, BaseApiListener<FeatureBannerItem[]> listener);

    /**
     * Episode list with optional filters; a null string filter is left out of the query. sort is
     * a sort expression such as "playCount DESC". startTime and endTime are epoch seconds and are
     * always sent, 0 meaning no bound. types is a comma-separated list of episode types (the t of
     * an Ep: 0 for anime episodes).
     */
    @GET("/ep")
    void loadEps(@Query("offset") int offset, @Query("limit") int limit,
                 @Query("keyword") String keyword, @Query("sort") String sort,
                 @Query("userId") String userId, @Query("categoryId") String categoryId,
                 @Query("startTime") long startTime, @Query("endTime") long endTime,
                 @Query("types") String types, BaseApiListener<EpsTip> listener);

    /**
     * The sort is built in already encoded ("hot%20DESC" is "hot DESC").
     */
    @GET("/ep/{epId}/comment?sort=hot%20DESC")
    void findCommentsOrderByHot(@Path("epId") String epId, @Query("offset") int offset,
                                @Query("limit") int limit, BaseApiListener<EpComment[]> listener);

    /**
     * Newest comments first.
     */
    @GET("/ep/{epId}/comment?sort=insertedTime%20DESC")
    void findCommentsOrderTime(@Path("epId") String epId, @Query("offset") int offset,
                               @Query("limit") int limit, BaseApiListener<EpComment[]> listener);

    /**
     * Comments of the episode that carry the given stamp.
     */
    @GET("/ep/{epId}/comment")
    void loadEpStampComments(@Path("epId") String epId, @Query("stampId") String stampId,
                             @Query("offset") int offset, @Query("limit") int limit,
                             BaseApiListener<EpComment[]> listener);

    /**
     * Gives coinCount coins of the current user to the episode.
     */
    @FormUrlEncoded
    @POST("/ep/{epId}/feed")
    void feedEp(@Path("epId") String epId, @Field("coinCount") int coinCount,
                BaseApiListener<EpFeedTip> listener);
}
