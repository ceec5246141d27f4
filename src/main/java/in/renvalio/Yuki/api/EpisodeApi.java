/*
 * Loads one episode of an anime by filling the anime id and episode number into the URL
 * placeholders and reading the result, which is parsed as an Episode.
 */
package in.renvalio.Yuki.api;

import android.content.Context;

import in.renvalio.Yuki.data.Episode;
import in.renvalio.peterson.api.AbsApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;

public class EpisodeApi extends AbsApi<Episode> {
    private static final long serialVersionUID = 1L;

    private final static String URL = "http://backend.example/api/v1/anime/:animeId/ep/:epNumber/";

    private final String animeId;
    private final int epNumber;

    public EpisodeApi(String animeId, int epNumber) {
        this.animeId = animeId;
        this.epNumber = epNumber;
    }

    @Override
    public ApiCallResponse<Episode> call(Context context) {
        String callurl = URL.replace(":animeId", animeId);
        // Example: animeId a7 and epNumber 3 give .../anime/a7/ep/3/. A null animeId makes
        // String.replace throw a NullPointerException.
        callurl = callurl.replace(":epNumber", String.valueOf(epNumber));

        // No query parameters are passed, only the filled path.
        HttpRequest httpRequest = new HttpRequest(ApiUtils.getApiUrl(context, callurl, null));

        return ApiUtils.getApiCallResponseByHttpRequest(context, this, httpRequest, Episode.class);
    }
}
