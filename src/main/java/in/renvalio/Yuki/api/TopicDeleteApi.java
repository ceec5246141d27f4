/*
 * Deletes a topic by sending an HTTP DELETE to the topic's path, with the acting user's id as a
 * parameter; the reply is kept only as a Serializable.
 */
package in.renvalio.Yuki.api;

import android.content.Context;

import in.renvalio.peterson.api.AbsApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;

import java.io.Serializable;
import java.util.TreeMap;

public class TopicDeleteApi extends AbsApi<Serializable> {
    private final String URL = "http://api.example/api/v1/topic/:topicId";
    private String topicId;
    private String userId;

    public TopicDeleteApi(String topicId, String userId) {
        this.topicId = topicId;
        this.userId = userId;
    }

    @Override
    public ApiCallResponse<Serializable> call(Context context) {
        String url = URL.replace(":topicId", topicId);
        TreeMap<String, String> params = new TreeMap<String, String>();
        // The topic id is in the path and the user id goes to ApiUtils.getApiUrl as a parameter,
        // so topic 9 deleted by user 3 targets .../topic/9 with userId=3.
        params.put("userId", userId);

        HttpRequest request = new HttpRequest(ApiUtils.getApiUrl(context, url, params), "DELETE");

        return ApiUtils.getApiCallResponseByHttpRequest(context, this, request, Serializable.class);
    }
}
