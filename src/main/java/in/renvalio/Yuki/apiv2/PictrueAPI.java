/*
 * Retrofit endpoints to list pictures, either filtered by sort, tag ids, user, anime and keyword,
 * or scoped to one anime through the path.
 */
package in.renvalio.Yuki.apiv2;

import in.renvalio.Yuki.data.Picture;

import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

public interface PictrueAPI {

    /**
     * Default sort expression: most recently commented first, with ties broken by newest
     * insertion.
     */
    String SORT_PIC_DEFAULT = "lastCommentedTime DESC, insertedTime DESC";

    /**
     * Every filter is a plain query parameter, and offset comes before limit.
     */
    @GET("/picture")
    void findPictures(@Query("sort") String sort,
                      @Query("tagIds") String tagIds,
                      @Query("userId") String userId,
                      @Query("animeId") String animeId,
                      @Query("keyword") String keyword,
                      @Query("offset") int offset,
                      @Query("limit") int limit,
                      BaseApiListener<Picture[]> listener);

    @GET("/anime/{animeId}/picture")
    void findPicturesByAnimeId(@Path("animeId") String animeId,
                               @Query("sort") String sort,
                               @Query("offset") int offset,
                               @Query("limit") int limit ,
                               BaseApiListener<Picture[]> cb);

}
