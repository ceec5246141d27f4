/*
 * Fetches one page of Anime records belonging to a category. Offset and limit come from the
 * constructors, which default to 0 and 20 and store them in fields inherited from AbsListApi. The
 * category id is not a constructor argument, so setCategoryId must be called before call(), which
 * reads it on every call.
 */
package in.renvalio.Yuki.api;

import android.content.Context;

import in.renvalio.Yuki.data.Anime;
import in.renvalio.peterson.api.AbsListApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;

import java.util.TreeMap;

public class AnimeListOfCategoryApi extends AbsListApi<Anime> {
    private static final long serialVersionUID = 1L;
    public static final int DEFAULT_OFFSET = 0;
    public static final int DEFAULT_LIMIT = 20;

    private final static String URL = "http://animeapi.example/api/v1/category/:categoryId/anime";

    private String categoryId;

    public AnimeListOfCategoryApi() {
        this(DEFAULT_OFFSET, DEFAULT_LIMIT);
    }

    public AnimeListOfCategoryApi(int offset) {
        this(offset, DEFAULT_LIMIT);
    }

    /**
     * The shorter constructors chain here, so new AnimeListOfCategoryApi(40) pages with offset 40
     * and limit 20.
     */
    public AnimeListOfCategoryApi(int offset, int limit) {
        this.offset = offset;
        this.limit = limit;
    }

    @Override
    public ApiCallResponse<Anime[]> call(Context context) {
        // String.replace throws NullPointerException when categoryId is still null, so the setter
        // has to run first.
        String url = URL.replace(":categoryId", categoryId);
        TreeMap<String, String> params = new TreeMap<String, String>();
        // Paging travels as query parameters; the defaults add limit=20 and offset=0, each placed
        // at its alphabetical position among the standard keys.
        params.put("limit", String.valueOf(limit));
        params.put("offset", String.valueOf(offset));
        HttpRequest request = new HttpRequest(ApiUtils.getApiUrl(context, url, params));
        return ApiUtils.getApiCallResponseByHttpRequest(context, this, request, Anime[].class);
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }
}
