/*
 * One Retrofit endpoint listing categories, taking offset before limit and delivering a Category
 * array to a BaseApiListener.
 */
package in.renvalio.Yuki.apiv2;

import in.renvalio.Yuki.data.Category;

import retrofit.http.GET;
import retrofit.http.Query;

public interface CategoryAPI {
    @GET("/category")
    void findAllCategories(@Query("offset") int offset,
                           @Query("limit") int limit,
                           BaseApiListener<Category[]> listener);
}
