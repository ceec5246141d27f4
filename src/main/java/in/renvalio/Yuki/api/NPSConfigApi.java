/*
 * Requests three downloader settings from the config endpoint and passes NPSConfig as the response
 * type.
 */
package in.renvalio.Yuki.api;

import android.content.Context;

import in.renvalio.peterson.api.AbsApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;

import java.util.TreeMap;

public class NPSConfigApi extends AbsApi<NPSConfig> {
    private static final String URL = "http://app.example/api/v1/config/";

    private static final long serialVersionUID = 1L;

    @Override
    public ApiCallResponse<NPSConfig> call(Context context) {
        TreeMap<String, String> params = new TreeMap<String, String>();

        // The fields value lists the same three names as NPSConfig's fields, separated by commas,
        // in one string parameter.
        params.put("fields", "downloader_NPS_URL,downloader_NPS_version,downloader_NPS_enable");

        HttpRequest request = new HttpRequest(ApiUtils.getApiUrl(context, URL, params));
        return ApiUtils.getApiCallResponseByHttpRequest(context, this, request, NPSConfig.class);
    }
}
