/*
 * Asks the config endpoint for the promoted apps entry and parses the reply as a single
 * PromptedApp object.
 */
package in.renvalio.Yuki.api;

import android.content.Context;

import in.renvalio.Yuki.data.PromptedApp;
import in.renvalio.peterson.api.AbsApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;

import java.util.TreeMap;

public class PromptedAppApi extends AbsApi<PromptedApp> {

    private static final String URL = "http://api.example/api/v1/config/";
    private static final long serialVersionUID = 1L;

    @Override
    public ApiCallResponse<PromptedApp> call(Context context) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        // Only this fields value separates this request from the other config calls on the same
        // URL; the reply is read as one PromptedApp, not an array.
        params.put("fields", "promoted_apps");

        HttpRequest request = new HttpRequest(ApiUtils.getApiUrl(context, URL, params));

        return ApiUtils.getApiCallResponseByHttpRequest(context, this, request, PromptedApp.class);
    }
}
