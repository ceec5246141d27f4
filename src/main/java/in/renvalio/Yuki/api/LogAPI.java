/*
 * Reports client events to the server with form-encoded PUT requests. The events are generic key
 * and message pairs, recommended-episode data, download outcomes and debug log dumps.
 */
package in.renvalio.Yuki.api;

import in.renvalio.Yuki.apiv2.BaseApiListener;
import java.io.Serializable;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.PUT;

public interface LogAPI {

    /**
     * Three distinct codes, 1 to 3, for download stages. logDownloadEvent sends its int
     * downloadType argument as the type form field.
     */
    int DOWNLOAD_TYPE_START = 1;
    int DOWNLOAD_TYPE_SUCCESS = 2;
    int DOWNLOAD_TYPE_FAIL = 3;

    @FormUrlEncoded
    @PUT("/event_track/")
    void trackEvent(@Field("key") String key, @Field("message") String message, BaseApiListener<Serializable> SimpleApiListener);

    @FormUrlEncoded
    @PUT("/event_track/ep/recommended")
    void trackEpRecommended(@Field("data") String data, BaseApiListener<Void> SimpleApiListener);

    @FormUrlEncoded
    @PUT("/event_track/download/")
    public void logDownloadEvent(@Field("videoId")String videoId, @Field("type")int downloadType,
                                 @Field("errorType")int errorType, @Field("filePath")String filePath,
                                 BaseApiListener<Void> voidBaseApiListener);
    /**
     * success is sent as the text true or false, alongside the bucket and key form fields.
     */
    @FormUrlEncoded
    @PUT("/debug_log")
    void trackLogDump(@Field("success") boolean success, @Field("bucket") String bucket,
                      @Field("key") String key, BaseApiListener<Serializable> serializableBaseApiListener);
}
