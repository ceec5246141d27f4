package in.renvalio.Yuki.api;

import in.renvalio.Yuki.apiv2.BaseApiListener;
import in.renvalio.Yuki.data.AnimeAlbum;
import in.renvalio.Yuki.data.EpAlbum;

import retrofit.http.GET;
import retrofit.http.Query;

/**
 * Episode albums and recommended anime albums. Both lists page by limit, then offset.
 */
public interface AlbumAPI {

    @GET("/ep_album")
    void findAllEpAlbums(@Query("limit") int limit, @Query("offset") int offset,
                         BaseApiListener<EpAlbum[]> listener);

    @GET("/anime_album/recommended")
    void findRecommended(@Query("limit") int limit, @Query("offset") int offset,
                         BaseApiListener<AnimeAlbum[]> listener);
}
