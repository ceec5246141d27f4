/*
 * Builds a config request that carries a fields=abConfig query parameter and maps the JSON reply
 * onto ABConfig. Like the other endpoint classes, it goes through ApiUtils: first getApiUrl, then
 * getApiCallResponseByHttpRequest.
 */
package in.renvalio.Yuki.api;

import android.content.Context;

import in.renvalio.peterson.api.AbsApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;

import java.util.TreeMap;

public class ABConfigAPI extends AbsApi<ABConfig> {
    private static final long serialVersionUID = 1L;
    private final static String URL = "http://animeapi.example/api/v1/config/";
    public ABConfigAPI() {
    }

    @Override
    public ApiCallResponse<ABConfig> call(Context context) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        // getApiUrl merges this parameter with the standard device and signature keys and lists
        // them in alphabetical key order.
        params.put("fields", "abConfig");
        HttpRequest request = new HttpRequest(ApiUtils.getApiUrl(context, URL, params));
        return ApiUtils.getApiCallResponseByHttpRequest(context, this, request, ABConfig.class);
    }
}
