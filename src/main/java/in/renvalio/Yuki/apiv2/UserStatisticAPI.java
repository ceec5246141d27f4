/*
 * One Retrofit call that loads a user's statistics by user id through a BaseApiListener.
 */
package in.renvalio.Yuki.apiv2;

import in.renvalio.Yuki.data.UserStatistic;

import retrofit.http.GET;
import retrofit.http.Path;

public interface UserStatisticAPI {

    @GET("/user/{userId}/user_statistics")
    void loadUserStatistics(@Path("userId") String userId, BaseApiListener<UserStatistic> listener);
}
