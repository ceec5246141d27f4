/*
 * Fetches search suggestions for a keyword as a plain String array from the anime suggestion
 * endpoint.
 */
package in.renvalio.Yuki.api;

import android.content.Context;

import in.renvalio.peterson.api.AbsListApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;

import java.util.TreeMap;

public class SearchSuggestionApi extends AbsListApi<String> {
    private static final long serialVersionUID = 1L;

    private static final String URL = "http://api.example/api/v1/anime/search_suggestion";

    private String keyword;

    public SearchSuggestionApi(String keyword){
        this.keyword = keyword;
    }

    @Override
    public ApiCallResponse<String[]> call(Context context) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        // The keyword is put in unchanged; SearchSuggestionVerboseApi uses the same URL and adds
        // verbose=true, and it reads Anime objects instead of strings.
        params.put("keyword", this.keyword);

        HttpRequest request = new HttpRequest(ApiUtils.getApiUrl(context, URL, params));

        return ApiUtils.getApiCallResponseByHttpRequest(context, this, request, String[].class);
    }
}
