/*
 * Sends a POST to a topic's unvote endpoint and parses the reply into a Topic. The topic id fills
 * the path placeholder and is also sent as a topicId parameter; ApiUtils builds the full URL from
 * both and performs the call.
 */
package in.renvalio.Yuki.api;

import android.content.Context;

import in.renvalio.Yuki.data.Topic;
import in.renvalio.peterson.api.AbsApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;

import java.util.TreeMap;

public class TopicUnvoteApi extends AbsApi<Topic> {
    private String topicId;

    private final String URL = "http://api.example/api/v1/topic/:topicId/unvote";

    public TopicUnvoteApi(String topicId) {
        this.topicId = topicId;
    }

    @Override
    public ApiCallResponse<Topic> call(Context context) {
        // The ":topicId" placeholder is replaced literally, so topicId must be non-null or
        // String.replace throws NullPointerException.
        String url = URL.replace(":topicId", topicId);

        TreeMap<String, String> params = new TreeMap<>();
        params.put("topicId", topicId);

        HttpRequest request = new HttpRequest(ApiUtils.getApiUrl(context, url, params), "POST");

        return ApiUtils.getApiCallResponseByHttpRequest(context, this, request, Topic.class);
    }
}
