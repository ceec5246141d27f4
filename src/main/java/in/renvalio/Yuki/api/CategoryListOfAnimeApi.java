/*
 * Gets the categories of one anime. The anime id, fixed at construction, replaces :animeId in the
 * path; no parameters are added, and the reply is parsed as a Category array.
 */
package in.renvalio.Yuki.api;

import android.content.Context;

import in.renvalio.Yuki.data.Category;
import in.renvalio.peterson.api.AbsListApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;

import java.util.TreeMap;

public class CategoryListOfAnimeApi extends AbsListApi<Category> {

    private static final String URL = "http://api.animebox.example/api/v1/anime/:animeId/category";
    private static final long serialVersionUID = 1L;

    private String animeId;

    /**
     * offset and limit are not set here, and call() never sends them, so this request is not
     * paged.
     */
    public CategoryListOfAnimeApi(String animeId) {
        this.animeId = animeId;
    }

    @Override
    public ApiCallResponse<Category[]> call(Context context) {
        String url = URL.replace(":animeId", animeId);
        TreeMap<String, String> params = new TreeMap<String, String>();

        HttpRequest request = new HttpRequest(ApiUtils.getApiUrl(context,url, params));
        return ApiUtils.getApiCallResponseByHttpRequest(context, this, request, Category[].class);
    }
}
