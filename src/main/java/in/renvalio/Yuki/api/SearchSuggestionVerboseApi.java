/*
 * Fetches search suggestions for a keyword as full Anime objects rather than strings, from the
 * same endpoint that SearchSuggestionApi uses.
 */
package in.renvalio.Yuki.api;

import android.content.Context;

import in.renvalio.Yuki.data.Anime;
import in.renvalio.peterson.api.AbsListApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;

import java.util.TreeMap;

public class SearchSuggestionVerboseApi extends AbsListApi<Anime> {
    private static final long serialVersionUID = 1L;

    private static final String URL = "http://api.example/api/v1/anime/search_suggestion";

    private String keyword;

    public SearchSuggestionVerboseApi(String keyword){
        this.keyword = keyword;
    }

    @Override
    public ApiCallResponse<Anime[]> call(Context context) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("keyword", this.keyword);
        // This flag is the only parameter that differs from SearchSuggestionApi's request, and it
        // goes with reading the reply as Anime[] below instead of String[].
        params.put("verbose", "true");

        HttpRequest request = new HttpRequest(ApiUtils.getApiUrl(context, URL, params));

        return ApiUtils.getApiCallResponseByHttpRequest(context, this, request, Anime[].class);
    }
}
