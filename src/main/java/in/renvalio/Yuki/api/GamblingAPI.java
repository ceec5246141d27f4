/*
 * Creates a gambling entry for one anime and lists that anime's entries by offset, with no limit
 * argument.
 */
package in.renvalio.Yuki.api;

import in.renvalio.Yuki.apiv2.BaseApiListener;
import in.renvalio.Yuki.data.Gambling;
import in.renvalio.Yuki.data.GamblingTip;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

public interface GamblingAPI {

    /**
     * odds[] is a repeated form field: Retrofit writes one pair per array element. For example,
     * {"2","3"} becomes odds[]=2&odds[]=3 next to the name field.
     */
    @FormUrlEncoded
    @PUT("/anime/{animeId}/gambling/")
    void contribute(@Path("animeId") String mAnimeId, @Field("name") String name, @Field("odds[]") String[] optionValue, BaseApiListener<Gambling> gamblingBaseApiListener);

    @GET("/anime/{animeId}/gambling/")
    void getGamblingList(@Path("animeId") String mAnimeId, @Query("offset") int offset, BaseApiListener<GamblingTip> gamblingTipBaseApiListener);
}
