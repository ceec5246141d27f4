/*
 * Retrofit endpoints for hot pictures of the current day, week and month, each paged by limit and
 * offset, plus a query over an explicit start and end time.
 */
package in.renvalio.Yuki.apiv2;

import in.renvalio.Yuki.data.Picture;

import retrofit.http.GET;
import retrofit.http.Query;

public interface HotPictureAPI {

    @GET("/picture/today_hot")
    void findTodayHotPicture(@Query("limit") int limit,
                             @Query("offset") int offset,
                             BaseApiListener<Picture[]> listener);

    @GET("/picture/this_week_hot")
    void findThisWeekHotPicture(@Query("limit") int limit,
                                @Query("offset") int offset,
                                BaseApiListener<Picture[]> listener);

    @GET("/picture/this_month_hot")
    void findThisMonthHotPicture(@Query("limit") int limit,
                                 @Query("offset") int offset,
                                 BaseApiListener<Picture[]> listener);
    /**
     * The sort value is already URL-encoded in the path, with %20 for the space; startTime,
     * endTime, limit and offset are appended after it as query parameters.
     */
    @GET("/picture?sort=hot%20DESC")
    void findPeriodHotPicture(@Query("startTime") long startTime,
                              @Query("endTime") long endTime,
                              @Query("limit") int limit,
                              @Query("offset") int offset,
                              BaseApiListener<Picture[]> listener);
}
