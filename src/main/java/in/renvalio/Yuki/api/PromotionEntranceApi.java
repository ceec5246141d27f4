/*
 * Reads the promotion entrance setting from the shared config endpoint and parses the reply as an
 * AppConfig.
 */
package in.renvalio.Yuki.api;

import android.content.Context;

import in.renvalio.Yuki.data.AppConfig;
import in.renvalio.peterson.api.AbsApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;

import java.util.TreeMap;

public class PromotionEntranceApi extends AbsApi<AppConfig> {
    private static final String URL = "http://api.example/api/v1/config/";
    private static final long serialVersionUID = 1L;

    @Override
    public ApiCallResponse<AppConfig> call(Context context) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        // This fields value is the only thing that tells this request apart from the other calls
        // that use the same config URL.
        params.put("fields", "promotion_entrance");

        HttpRequest request = new HttpRequest(ApiUtils.getApiUrl(context, URL, params));

        return ApiUtils.getApiCallResponseByHttpRequest(context, this, request, AppConfig.class);
    }
}
