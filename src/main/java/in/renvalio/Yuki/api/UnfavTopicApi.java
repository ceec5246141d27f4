/*
 * POSTs to a topic's unfavorite endpoint and returns the reply typed only as Serializable rather
 * than a domain object. Unlike the vote requests, the topic id travels in the path only, not in
 * the parameters.
 */
package in.renvalio.Yuki.api;

import android.content.Context;

import in.renvalio.peterson.api.AbsApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;

import java.io.Serializable;
import java.util.TreeMap;

public class UnfavTopicApi extends AbsApi<Serializable> {
    private static final String URL = "http://api.example/api/v1/topic/:topicId/unfavorite";
    private String topicId;

    public UnfavTopicApi(String topicId) {
        this.topicId = topicId;
    }

    @Override
    public ApiCallResponse<Serializable> call(Context context) {
        // topicId must be non-null, because String.replace rejects a null replacement.
        String url = URL.replace(":topicId", topicId);

        TreeMap<String, String> params = new TreeMap<>();

        HttpRequest request = new HttpRequest(ApiUtils.getApiUrl(context, url, params), "POST");

        return ApiUtils.getApiCallResponseByHttpRequest(context, this, request, Serializable.class);
    }
}
