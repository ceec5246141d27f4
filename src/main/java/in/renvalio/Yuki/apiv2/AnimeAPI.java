/*
 * Retrofit endpoints for anime data: categories, category listings, related anime, timetables,
 * on-air lists, keyword search and the user's watch state. Each method returns void and hands its
 * parsed body asynchronously to the given BaseApiListener, which checks fragment state before
 * calling onApiSuccess or onApiFailure.
 */
package in.renvalio.Yuki.apiv2;

import in.renvalio.Yuki.data.Anime;
import in.renvalio.Yuki.data.Category;
import in.renvalio.Yuki.data.OnairAnime;
import in.renvalio.Yuki.data.Timetable;
import in.renvalio.Yuki.data.UserAnime;

import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

public interface AnimeAPI {

    @GET("/anime/{animeId}/category")
    void findCategoriesOfAnime(@Path("animeId") String animeId,
                               BaseApiListener<Category[]> catListener);

    /**
     * limit and offset go in the query string, in the order limit then offset, unlike
     * findOnAirAnimes.
     */
    @GET("/category/{categoryId}/anime")
    void findAllAnimeOfCategory(@Path("categoryId") String categoryId,
                         @Query("limit") int limit,
                         @Query("offset") int offset,
                         BaseApiListener<Anime[]> listener);


    /**
     * Keyed by anime id, while unwatchAnime is keyed by the user-anime id, so callers need the id
     * from the UserAnime returned here or by watchAnime.
     */
    @GET("/user_anime/{animeId}")
    void loadUserAnime(@Path("animeId") String animeId, BaseApiListener<UserAnime> listener);

    @POST("/anime/{animeId}/watch")
    void watchAnime(@Path("animeId") String animeId, BaseApiListener<UserAnime> listener);

    @POST("/user_anime/{userAnimeId}/mark_as_unwatched")
    void unwatchAnime(@Path("userAnimeId") String userAnimeId, BaseApiListener<UserAnime> listener);

    @GET("/anime/{animeId}/relatedAnime")
    void findRelatedAnimesByAnimeId(@Path("animeId")String animeId,
                                    @Query("limit") int limit,
                                    @Query("offset")int offset,
                                    BaseApiListener<Anime[]> listener);

    @GET("/timetable")
    void findTimeTables(BaseApiListener<Timetable[]> listener);

    /**
     * Takes offset before limit, so swapping arguments at a call site changes the requested page
     * without any error.
     */
    @GET("/onair_anime")
    void findOnAirAnimes(@Query("offset") int offset, @Query("limit") int limit, BaseApiListener<OnairAnime[]> listener);

    @GET("/anime/search")
    void searchAnimesByKeyword(@Query("keyword") String keyword,
                               @Query("limit") int limit,
                               @Query("offset") int offset,
                               BaseApiListener<Anime[]> listener);
}
