package in.renvalio.Yuki.api;

import in.renvalio.Yuki.apiv2.BaseApiListener;
import in.renvalio.Yuki.data.Video;
import in.renvalio.Yuki.data.VideoParse;
import in.renvalio.Yuki.data.VideoPlayInfo;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * Downloadable sources, video parsing and contributions. deviceType is the client's device code
 * (1003 for this app).
 */
public interface VideoAPI {

    /**
     * The downloadable sources of one anime episode, addressed by its number within the anime.
     */
    @GET("/anime/{animeId}/ep/{epNumber}/video/downloadable")
    void findVideoDownloadableInfos(@Path("animeId") String animeId, @Path("epNumber") String epNumber,
                                    @Query("deviceType") String deviceType,
                                    BaseApiListener<Video[]> listener);

    /**
     * Download info of one video: its qualities and sections. The device type is fixed in the path.
     */
    @GET("/video/{videoId}/download_info/?deviceType=1003")
    void findVideoDownloadableInfos(@Path("videoId") String videoId, BaseApiListener<VideoPlayInfo> listener);

    /**
     * Resolves a web page URL into playable video data.
     */
    @FormUrlEncoded
    @POST("/video/parse")
    void parseVideo(@Field("url") String url, @Field("deviceType") int deviceType,
                    BaseApiListener<VideoParse> listener);

    /**
     * Contributes a video (or music, with music true) whose file is uploaded already. source 1
     * is a file from the device.
     */
    @FormUrlEncoded
    @PUT("/video/")
    void postVideo(@Field("title") String title, @Field("intro") String intro, @Field("url") String url,
                   @Field("source") int source, @Field("music") boolean music,
                   BaseApiListener<Video> listener);
}
