/*
 * One Retrofit endpoint for activities on followed boards; the types filter is fixed in the path,
 * and userId, limit and offset are appended after it.
 */
package in.renvalio.Yuki.apiv2;

import in.renvalio.Yuki.data.Activity;

import retrofit.http.GET;
import retrofit.http.Query;

public interface GlobalActivityApi {

    @GET("/activity/followed_board?types=10006")
    void findFollowedBoardActivities(@Query("userId") String userId,
                                     @Query("limit") int limit,
                                     @Query("offset") int offset,
                                     BaseApiListener<Activity[]> listener);
}
