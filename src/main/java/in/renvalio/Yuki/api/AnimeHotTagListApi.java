/*
 * Fetches the hot hashtag list for one episode of an anime and maps the reply onto HotTagList.
 * Both identifiers are fixed at construction, so each instance always targets the same episode.
 */
package in.renvalio.Yuki.api;

import android.content.Context;

import in.renvalio.Yuki.data.HotTagList;
import in.renvalio.peterson.api.AbsApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;

public class AnimeHotTagListApi extends AbsApi<HotTagList> {
    private static final long serialVersionUID = 1L;
    private final static String URL = "http://animeapi.example/api/v1/anime/:animeId/ep/:epNumber/hashtag";

    private final String animeId;
    private final int epNumber;

    public AnimeHotTagListApi(String animeId, int epNumber) {
        this.animeId = animeId;
        this.epNumber = epNumber;
    }

    @Override
    public ApiCallResponse<HotTagList> call(Context context) {
        // Plain text replacement fills both placeholders and nothing is URL-encoded here: animeId
        // "abc" with epNumber 3 gives a path ending in anime/abc/ep/3/hashtag.
        String url = URL.replace(":animeId", animeId).replace(":epNumber", String.valueOf(epNumber));
        // Passing null params is allowed; decorateAPIParams then starts from an empty map, so only
        // the standard keys are sent.
        HttpRequest request = new HttpRequest(ApiUtils.getApiUrl(context, url, null));
        return ApiUtils.getApiCallResponseByHttpRequest(context, this, request, HotTagList.class);
    }
}
