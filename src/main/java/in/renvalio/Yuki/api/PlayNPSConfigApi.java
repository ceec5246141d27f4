/*
 * Reads the three play_NPS config values in one request to the config path and parses them into a
 * PlayNPSConfig.
 */
package in.renvalio.Yuki.api;

import android.content.Context;

import in.renvalio.peterson.api.AbsApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;

import java.util.TreeMap;

/**
 * 播放NPS配置
 */
public class PlayNPSConfigApi extends AbsApi<PlayNPSConfig> {

    private static final long serialVersionUID = 1L;

    private static final String URL = "http://api.example/api/v1/config/";

    @Override
    public ApiCallResponse<PlayNPSConfig> call(Context context) {
        TreeMap<String, String> params = new TreeMap<>();
        // The three names go in one comma-separated fields value and match the field names
        // declared in PlayNPSConfig.
        params.put("fields", "play_NPS_URL,play_NPS_version,play_NPS_enable");
        HttpRequest request = new HttpRequest(ApiUtils.getApiUrl(context, URL, params));
        return ApiUtils.getApiCallResponseByHttpRequest(context, this, request, PlayNPSConfig.class);
    }

}
