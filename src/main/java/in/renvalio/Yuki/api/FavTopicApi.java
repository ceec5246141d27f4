/*
 * Marks one topic as a favorite by a PUT to its favorite path, filling the topicId placeholder at
 * call time. The reply is parsed only as a generic Serializable.
 */
package in.renvalio.Yuki.api;

import android.content.Context;

import in.renvalio.peterson.api.AbsApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;

import java.io.Serializable;
import java.util.TreeMap;

public class FavTopicApi extends AbsApi<Serializable> {
    private final static String URL = "http://backend.example/api/v1/topic/:topicId/favorite";
    /**
     * A fixed sort value sent with every request; no constructor or setter changes it.
     */
    private final static String sort = "insertedTime DESC";

    private String topicId;

    public FavTopicApi(String topicId) {
        this.topicId = topicId;
    }

    @Override
    public ApiCallResponse<Serializable> call(Context context) {
        // A null topicId makes String.replace throw a NullPointerException before any request is
        // built.
        String callurl = URL.replace(":topicId", topicId);

        TreeMap<String, String> params = new TreeMap<>();
        params.put("sort", sort);
        HttpRequest httpRequest = new HttpRequest(ApiUtils.getApiUrl(context, callurl, params), "PUT");

        return ApiUtils.getApiCallResponseByHttpRequest(context, this, httpRequest, Serializable.class);
    }
}
