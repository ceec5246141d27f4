/*
 * Declares the anime endpoints for a Retrofit REST adapter. Each void method sends an HTTP request
 * and hands the parsed reply to its BaseApiListener, which is typed by what the server returns.
 * Braced placeholders in a path are filled from the matching @Path argument, and @Query arguments
 * are appended to the query string. Most list calls page with an offset and a limit, but the order
 * of those two parameters varies between methods, so check each signature before calling.
 */
package in.renvalio.Yuki.api;

import in.renvalio.Yuki.apiv2.BaseApiListener;
import in.renvalio.Yuki.data.Anime;
import in.renvalio.Yuki.data.Ep;
import in.renvalio.Yuki.data.OnairAnime;
import in.renvalio.Yuki.data.Timetable;
import in.renvalio.Yuki.data.UserAnime;
import in.renvalio.Yuki.data.ep.EpsTip;
import in.renvalio.Yuki.data.search.AnimesTip;

import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

public interface AnimeAPI {


    /**
     * Paging values go into the query. For example, animeId "a1" with offset 0 and limit 20
     * requests /anime/a1/ep?offset=0&limit=20.
     */
    @GET("/anime/{animeId}/ep")
    public void loadAnimeEps(@Path("animeId")String animeId,@Query("offset")int offset, @Query("limit")int limit,
                             BaseApiListener<EpsTip> EpsTipListener);

    @GET("/anime/{animeId}")
    public void loadAnime(@Path("animeId") String animeId, BaseApiListener<Anime> animeListener);

    @GET("/anime/{animeId}/related_ep")
    public void loadAnimeRelatedEps(@Path("animeId")String animeId,@Query("offset")int offset, @Query("limit")int limit,
                                    BaseApiListener<EpsTip> EpsTipListener);

    @GET("/user_anime/watched")
    public void findUserAnimes(@Query("offset")int offset, @Query("limit")int limit, BaseApiListener<UserAnime[]> userAnimeListener);

    @GET("/user_anime/{animeId}")
    public void loadUserAnime(@Path("animeId")String animeId, BaseApiListener<UserAnime> userAnimeListener);

    /**
     * The listener receives the resulting UserAnime. unwatchAnime below is keyed by a userAnimeId,
     * not an animeId, so the two calls do not take the same id.
     */
    @POST("/anime/{animeId}/watch")
    public void watchAnime(@Path("animeId")String animeId, BaseApiListener<UserAnime> SimpleApiListener);

    @POST("/user_anime/{userAnimeId}/mark_as_unwatched")
    public void unwatchAnime(@Path("userAnimeId") String userAnimeId,BaseApiListener<UserAnime> SimpleApiListener);

    /**
     * epNumber is an int placed in the path, so anime "a1" with episode 3 becomes /anime/a1/ep/3.
     */
    @GET("/anime/{animeId}/ep/{epNumber}")
    public void loadEp(@Path("animeId")String animeId, @Path("epNumber")int epNumber, BaseApiListener<Ep> epListener);

    @GET("/onair_anime")
    public void findOnairAnimes(@Query("offset")int offset, @Query("limit")int limit,
                                 BaseApiListener<OnairAnime[]> onairAnimeListener);

    /**
     * This method takes limit before offset, unlike the episode calls above. Both are ints, so
     * swapping them still compiles and just requests the wrong page.
     */
    @GET("/anime/{animeId}/relatedAnime")
    public void findRelatedAnimesByAnimeId(@Path("animeId")String animeId,@Query("limit")int limit,@Query("offset")int offset,@Query("sortBy")String sortBy,BaseApiListener<Anime []> animeListener);

    @GET("/category/{categoryId}/anime")
    void findAllAnimeOfCategory(@Path("categoryId") String categoryId, @Query("limit") int limit, @Query("offset") int offset,@Query("sortBy") String sortBy,
                                BaseApiListener<Anime[]> animeList);

    /**
     * This also takes limit before offset. Retrofit URL-encodes the keyword into the query.
     */
    @GET("/anime/search")
    public void searchAnimesByKeyword(@Query("keyword") String keyword,@Query("limit") int limit, @Query("offset") int offset, BaseApiListener<Anime[]> callback);

    @GET("/anime/recommended")
    public void loadAnimesRecommend(@Query("offset")int offset, @Query("limit")int limit,@Query("seed")int seed, BaseApiListener<Anime[]> callback);

    @GET("/work/{workId}/anime")
    void findWorkAnimeList(@Path("workId") String workId, @Query("limit") int limit, @Query("offset") int offset,
                           BaseApiListener<Anime[]> animeList);

    /**
     * offset comes before limit here. The primitive arguments offset, limit, startTime and
     * watchable cannot be null, so they are always sent and each call must pass a meaningful
     * value.
     */
    @GET("/anime")
    void searchAnime(@Query("keyword") String keyword, @Query("offset") int offset, @Query("limit") int limit,
                     @Query("sortBy") String sortBy, @Query("orderBy") String orderBy,
                     @Query("categoryNames") String categoryNames, @Query("startTime") long startTime,
                     @Query("watchable") int watchable, BaseApiListener<AnimesTip> animeList);

    /**
     * 获取时间表列表
     *
     * @param SimpleApiListener
     */
    @GET("/timetable")
    public void findTimeTables(BaseApiListener<Timetable[]> SimpleApiListener);



    /**
     * 热搜词
     *
     * @param SimpleApiListener
     */
    @GET("/anime/hot_search")
    public void hotSearch(BaseApiListener<String[]> SimpleApiListener);

    /**
     * The reply is an AnimesTip wrapper rather than a bare array, as with searchAnime.
     */
    @GET("/anime/studio_related")
    public void loadAnimeStudioRelated(@Query("offset")int offset, @Query("limit")int limit,
                                       BaseApiListener<AnimesTip> animeListener);

    /**
     * The three episode feeds that follow share one shape: offset and then limit in the query,
     * with the answer read as EpsTip.
     */
    @GET("/anime/non_china_recommended_ep")
    public void loadAnimeNonChinaRecommendedEps(@Query("offset")int offset, @Query("limit")int limit,
                                                BaseApiListener<EpsTip> EpsTipListener);


    @GET("/anime/non_china_latest_ep")
    public void loadAnimeNonChinaLatestEps(@Query("offset")int offset, @Query("limit")int limit,
                                           BaseApiListener<EpsTip> EpsTipListener);

    @GET("/anime/china_recommended_ep")
    public void loadAnimeChinaRecommendedEps(@Query("offset")int offset, @Query("limit")int limit,
                                             BaseApiListener<EpsTip> EpsTipListener);

}
