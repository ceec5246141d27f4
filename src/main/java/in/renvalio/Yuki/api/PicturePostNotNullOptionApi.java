/*
 * Reads one server config value, picture_post_not_null_option, by requesting the config path with
 * a fields parameter and parsing the reply into AppConfig.
 */
package in.renvalio.Yuki.api;

import android.content.Context;

import in.renvalio.Yuki.data.AppConfig;
import in.renvalio.peterson.api.AbsApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;

import java.util.TreeMap;

/**
 * 绘板
 */
public class PicturePostNotNullOptionApi extends AbsApi<AppConfig> {

    private static final long serialVersionUID = 1L;

    private static final String URL = "http://api.example/api/v1/config/";

    @Override
    public ApiCallResponse<AppConfig> call(Context context) {
        TreeMap<String, String> params = new TreeMap<>();
        // Only this one field name is listed. PlayNPSConfigApi uses the same config path with its
        // own field list.
        params.put("fields", "picture_post_not_null_option");
        HttpRequest request = new HttpRequest(ApiUtils.getApiUrl(context, URL, params));
        return ApiUtils.getApiCallResponseByHttpRequest(context, this, request, AppConfig.class);
    }

}
