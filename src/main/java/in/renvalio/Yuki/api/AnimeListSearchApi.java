/*
 * Runs a paged anime search by keyword and maps the reply onto an Anime array. The keyword comes
 * only from setKeyword. Offset and limit default to 0 and 20 and live in fields inherited from
 * AbsListApi.
 */
package in.renvalio.Yuki.api;

import android.content.Context;

import in.renvalio.Yuki.data.Anime;
import in.renvalio.peterson.api.AbsListApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;

import java.util.TreeMap;

public class AnimeListSearchApi extends AbsListApi<Anime> {
    private static final long serialVersionUID = 1L;
    public static final int DEFAULT_OFFSET = 0;
    public static final int DEFAULT_LIMIT = 20;

    private final static String URL = "http://animeapi.example/api/v1/anime/search";
    private String keyword;

    public AnimeListSearchApi() {
        this(DEFAULT_OFFSET, DEFAULT_LIMIT);
    }

    public AnimeListSearchApi(int offset) {
        this(offset, DEFAULT_LIMIT);
    }

    /**
     * Both shorter constructors delegate here, so new AnimeListSearchApi(60) searches with offset
     * 60 and limit 20.
     */
    public AnimeListSearchApi(int offset, int limit) {
        this.offset = offset;
        this.limit = limit;
    }

    @Override
    public ApiCallResponse<Anime[]> call(Context context) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        // getApiUrl skips entries whose value is null, so a search with no keyword set sends only
        // paging and standard keys. A non-null keyword is URL-encoded with UTF-8, which turns
        // spaces into '+'.
        params.put("keyword", keyword);
        params.put("limit", String.valueOf(limit));
        params.put("offset", String.valueOf(offset));
        HttpRequest request = new HttpRequest(ApiUtils.getApiUrl(context, URL, params));
        return ApiUtils.getApiCallResponseByHttpRequest(context, this, request, Anime[].class);
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
