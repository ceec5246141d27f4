/*
 * Retrofit endpoints to list group categories and the groups inside one category, both paged with
 * limit before offset and answered through a BaseApiListener.
 */
package in.renvalio.Yuki.apiv2;

import in.renvalio.Yuki.data.Group;
import in.renvalio.Yuki.data.GroupCategory;

import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

public interface GroupCategoryAPI {

    @GET("/group_category/{groupCategoryId}/group/")
    void findGroupsByGroupCategoryId(@Path("groupCategoryId") String groupCategoryId, @Query("limit") int limit, @Query("offset") int offset, BaseApiListener<Group[]> listener);

    @GET("/group_category")
    void findAllGroupCategories(@Query("limit") int limit, @Query("offset") int offset,
                                BaseApiListener<GroupCategory[]> listener);

}
