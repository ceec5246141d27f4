package in.renvalio.Yuki.api;

import in.renvalio.Yuki.apiv2.BaseApiListener;
import in.renvalio.Yuki.data.search.UsersTip;

import retrofit.http.GET;
import retrofit.http.Query;

public interface UserAPI {

    /**
     * Users matching the keyword; offset comes before limit.
     */
    @GET("/user/search")
    void searchUser(@Query("keyword") String keyword, @Query("offset") int offset,
                    @Query("limit") int limit, BaseApiListener<UsersTip> listener);
}
