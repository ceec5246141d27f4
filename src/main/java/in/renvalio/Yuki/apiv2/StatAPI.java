/*
 * One Retrofit call that loads a Stat from /stat.
 */
package in.renvalio.Yuki.apiv2;

import in.renvalio.Yuki.data.Stat;

import retrofit.http.GET;

public interface StatAPI {

    @GET("/stat")
    void findStat(BaseApiListener<Stat> listener);

}
