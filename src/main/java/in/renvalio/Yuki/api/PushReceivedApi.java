/*
 * Reports that a push message with the given key was received, by POSTing the key and reading the
 * reply as an Entity.
 */
package in.renvalio.Yuki.api;

import android.content.Context;

import in.renvalio.Yuki.data.Entity;
import in.renvalio.peterson.api.AbsApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;

import java.util.TreeMap;

@SuppressWarnings("unused")
public class PushReceivedApi extends AbsApi<Entity> {
    private static final long serialVersionUID = 1L;

    private static final String URL = "http://api.example/api/v1//push/received";

    private String key;

    public PushReceivedApi(String key) {
        this.key = key;
    }

    @Override
    public ApiCallResponse<Entity> call(Context context) {
        ApiCallResponse<Entity> response;

        // A null key skips the network entirely, and call returns null instead of an
        // ApiCallResponse, so callers must null-check the result.
        if (this.key == null) {
            response = null;
        } else {
            TreeMap<String, String> params = new TreeMap<String, String>();
            params.put("key", key);
            // The key goes in the parameters given to ApiUtils.getApiUrl; no separate parameter
            // map is passed to HttpRequest.
            HttpRequest request = new HttpRequest(ApiUtils.getApiUrl(context, URL, params), "POST");
            response = ApiUtils.getApiCallResponseByHttpRequest(context, this, request, Entity.class);
        }

        return response;
    }
}
