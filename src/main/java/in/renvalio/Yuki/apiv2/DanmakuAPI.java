/*
 * Retrofit endpoints to post a danmaku bullet on an audio item and to fetch the bullets within a
 * time window of that audio.
 */
package in.renvalio.Yuki.apiv2;

import in.renvalio.Yuki.data.Danmaku;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

public interface DanmakuAPI {
    /**
     * PUT with a form-encoded body carrying userId, content and timePoint.
     */
    @PUT("/audio/{audioId}/bullet")
    @FormUrlEncoded
    void post(@Path("audioId") String audioId,
              @Field("userId") String userId,
              @Field("content") String content,
              @Field("timePoint") int timePoint,
              BaseApiListener<Danmaku> listener);

    /**
     * timeOffset and timeLength bound the requested window and are sent as query parameters.
     */
    @GET("/audio/{audioId}/bullet")
    void findByAudioId(@Path("audioId") String audioId,
                       @Query("timeOffset") int timeOffset,
                       @Query("timeLength") int timeLength,
                       BaseApiListener<Danmaku[]> listener);
}
