package in.renvalio.Yuki.api;

import in.renvalio.Yuki.apiv2.BaseApiListener;
import in.renvalio.Yuki.data.Audio;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.PUT;
import retrofit.http.Query;

/**
 * Audio lists (all, recommended, keyword search; each pages by limit, then offset) and publishing.
 */
public interface AudioAPI {

    @GET("/audio/")
    void findAudio(@Query("limit") int limit, @Query("offset") int offset,
                   BaseApiListener<Audio[]> listener);

    @GET("/audio/recommended")
    void findRecommended(@Query("limit") int limit, @Query("offset") int offset,
                         BaseApiListener<Audio[]> listener);

    @GET("/audio/search")
    void searchAudio(@Query("keyword") String keyword, @Query("limit") int limit,
                     @Query("offset") int offset, BaseApiListener<Audio[]> listener);

    /**
     * Publishes an audio whose file is uploaded already; duration is in seconds.
     */
    @FormUrlEncoded
    @PUT("/audio/")
    void postAudio(@Field("title") String title, @Field("intro") String intro,
                   @Field("fileUrl") String fileUrl, @Field("coverUrl") String coverUrl,
                   @Field("duration") int duration, BaseApiListener<Audio> listener);
}
