/*
 * Asks the config endpoint for the share text and parses the reply as a ShareConfig.
 */
package in.renvalio.Yuki.api;

import android.content.Context;

import in.renvalio.Yuki.data.ShareConfig;
import in.renvalio.peterson.api.AbsApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;

import java.util.TreeMap;

public class ShareTextConfiApi extends AbsApi<ShareConfig>{
    private static final String URL = "http://api.example/api/v1/config/";
    private static final long serialVersionUID = 1L;

    @Override
    public ApiCallResponse<ShareConfig> call(Context context) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        // The other field names sent to this endpoint use underscores, but this one is camel case,
        // so it must be sent exactly as "shareText".
        params.put("fields", "shareText");

        HttpRequest request = new HttpRequest(ApiUtils.getApiUrl(context, URL, params));

        return ApiUtils.getApiCallResponseByHttpRequest(context, this, request, ShareConfig.class);
    }
}
