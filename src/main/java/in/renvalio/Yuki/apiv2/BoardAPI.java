/*
 * One Retrofit endpoint that pages through boards by limit and offset and delivers a Board array
 * to a BaseApiListener.
 */
package in.renvalio.Yuki.apiv2;

import in.renvalio.Yuki.data.Board;

import retrofit.http.GET;
import retrofit.http.Query;

public interface BoardAPI {
    @GET("/board/")
    void findBoard(@Query("limit") int limit,
                   @Query("offset") int offset,
                   BaseApiListener<Board[]> listener);
}
