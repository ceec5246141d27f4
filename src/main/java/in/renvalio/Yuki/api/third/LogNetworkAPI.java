package in.renvalio.Yuki.api.third;

import in.renvalio.Yuki.apiv2.BaseApiListener;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.PUT;

/**
 * Reports that the app's API host could not be reached. Sent through the adapter that addresses
 * the server by IP, since the host name itself may be what fails.
 */
public interface LogNetworkAPI {

    /**
     * errorType is 1 for an unknown host, 2 for a refused connection and 99 for anything else; it
     * is always sent. A null stacktrace is left out of the form.
     */
    @FormUrlEncoded
    @PUT("/event_track/network_error")
    void logError(@Field("errorType") int errorType, @Field("stacktrace") String stacktrace,
                  BaseApiListener<Void> listener);
}
