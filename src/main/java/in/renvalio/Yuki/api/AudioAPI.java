package in.renvalio.Yuki.api;

import in.renvalio.Yuki.apiv2.BaseApiListener;
import in.renvalio.Yuki.data.Audio;

import retrofit.http.GET;
import retrofit.http.Query;

/**
 * Audio lists: all, recommended and keyword search. Each pages by limit, then offset.
 */
public interface AudioAPI {

    @GET("/audio/")
    void findAudio(@Query("limit") int limit, @Query("offset") int offset,
                   BaseApiListener<Audio[]> listener);

    @GET("/audio/recommended")
    void findRecommended(@Query("limit") int limit, @Query("offset") int offset,
                         BaseApiListener<Audio[]> listener);

    @GET("/audio/search")
    void searchAudio(@Query("keyword") String keyword, @Query("limit") int limit,
                     @Query("offset") int offset, BaseApiListener<Audio[]> listener);
}
