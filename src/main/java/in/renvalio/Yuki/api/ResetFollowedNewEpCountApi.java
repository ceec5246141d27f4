/*
 * Sends a POST with no parameters to the user's reset endpoint for followed new episode counts;
 * the reply is typed as Void, so the response carries no data object.
 */
package in.renvalio.Yuki.api;

import android.content.Context;

import in.renvalio.peterson.api.AbsApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;

import java.util.TreeMap;

/**
 *  去掉首页追番上方新集数的提醒
 */
public class ResetFollowedNewEpCountApi extends AbsApi<Void> {
    private final String URL = "http://api.example/api/v1/user/reset_followed_new_ep_count";
    private String topicId;

    public ResetFollowedNewEpCountApi() {
    }

    @Override
    public ApiCallResponse<Void> call(Context context) {
        // The map stays empty but is still passed, because ApiUtils.getApiUrl takes a parameter
        // map.
        TreeMap<String, String> params = new TreeMap<String, String>();

        HttpRequest request = new HttpRequest(ApiUtils.getApiUrl(context, URL, params), "POST");
        return ApiUtils.getApiCallResponseByHttpRequest(context, this, request, Void.class);
    }
}
