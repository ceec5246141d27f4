/*
 * Retrofit endpoints to mark a video as watched, which returns an Anime, and to report its total
 * and watched durations as form fields.
 */
package in.renvalio.Yuki.apiv2;

import in.renvalio.Yuki.data.Anime;

import java.io.Serializable;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;
import retrofit.http.Path;

public interface VideoAPI {

    @POST("/video/{videoId}/watch/")
    void watchVideo(@Path("videoId") String videoId, BaseApiListener<Anime> listener);

    @FormUrlEncoded
    @POST("/video/{videoId}/watch_stat")
    void videoWatchStat(@Path("videoId") String videoId, @Field("totalDuration") long totalDuration, @Field("watchDuration") long watchDuration, BaseApiListener<Serializable> listener);
}
