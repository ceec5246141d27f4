/*
 * Sends a PUT to a topic's vote endpoint and parses the reply into a Topic. It follows the same
 * steps as the unvote request except for the HTTP method and path: the id fills the placeholder
 * and is repeated as a parameter.
 */
package in.renvalio.Yuki.api;

import android.content.Context;

import in.renvalio.Yuki.data.Topic;
import in.renvalio.peterson.api.AbsApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;

import java.util.TreeMap;

public class TopicVoteApi extends AbsApi<Topic> {
    private String topicId;

    private final String URL = "http://api.example/api/v1/topic/:topicId/vote";

    public TopicVoteApi(String topicId) {
        this.topicId = topicId;
    }

    @Override
    public ApiCallResponse<Topic> call(Context context) {
        String url = URL.replace(":topicId", topicId);

        TreeMap<String, String> params = new TreeMap<>();
        params.put("topicId", topicId);

        // PUT here, while TopicUnvoteApi sends POST to the matching unvote path.
        HttpRequest request = new HttpRequest(ApiUtils.getApiUrl(context, url, params), "PUT");

        return ApiUtils.getApiCallResponseByHttpRequest(context, this, request, Topic.class);
    }
}
