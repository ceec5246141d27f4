/*
 * Fetches one page of anime related to a given anime and maps the reply onto an Anime array. The
 * anime id is required at construction. Offset and limit default to 0 and 20 and are held in
 * fields inherited from AbsListApi.
 */
package in.renvalio.Yuki.api;

import android.content.Context;

import in.renvalio.Yuki.data.Anime;
import in.renvalio.peterson.api.AbsListApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;

import java.util.TreeMap;

public class AnimeListRelatedApi extends AbsListApi<Anime> {
    private static final long serialVersionUID = 1L;

    private final static String URL = "http://animeapi.example/api/v1/anime/:animeId/relatedAnime";
    private String animeId;

    public static final int DEFAULT_OFFSET = 0;
    public static final int DEFAULT_LIMIT = 20;

    public AnimeListRelatedApi(String animeId) {
        this(animeId, DEFAULT_OFFSET, DEFAULT_LIMIT);
    }

    public AnimeListRelatedApi(String animeId, int offset) {
        this(animeId, offset, DEFAULT_LIMIT);
    }

    /**
     * The one- and two-argument constructors chain here, so new AnimeListRelatedApi(id, 20) asks
     * for the second page of 20.
     */
    public AnimeListRelatedApi(String animeId, int offset, int limit) {
        this.offset = offset;
        this.limit = limit;
        this.animeId = animeId;
    }

    @Override
    public ApiCallResponse<Anime[]> call(Context context) {
        // replace throws NullPointerException for a null animeId, and the id is inserted into the
        // path without URL encoding.
        String url = URL.replace(":animeId", animeId);
        TreeMap<String, String> params = new TreeMap<String, String>();
        // limit and offset are read from the inherited fields at call time, so changing them
        // between calls moves the page.
        params.put("limit", String.valueOf(limit));
        params.put("offset", String.valueOf(offset));
        HttpRequest request = new HttpRequest(ApiUtils.getApiUrl(context, url, params));
        return ApiUtils.getApiCallResponseByHttpRequest(context, this, request, Anime[].class);
    }
}
