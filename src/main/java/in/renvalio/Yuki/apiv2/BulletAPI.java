/*
 * Declares a Retrofit endpoint that posts a vote for the bullet with the given id and passes the
 * result to the listener.
 */
package in.renvalio.Yuki.apiv2;

import in.renvalio.Yuki.apiv2.BaseApiListener;

import java.io.Serializable;

import retrofit.http.POST;
import retrofit.http.Path;

public interface BulletAPI {
    @POST("/bullet/{bulletId}/vote")
    void voteBullet(@Path("bulletId") String bulletId, BaseApiListener<Serializable> listener);
}
