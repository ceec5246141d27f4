/*
 * Builds the topic URL by putting the id into the path, and parses the reply as one Topic.
 */
package in.renvalio.Yuki.api;

import android.content.Context;

import in.renvalio.Yuki.data.Topic;
import in.renvalio.peterson.api.AbsApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;

import java.util.TreeMap;

/**
 * 根据 ID 读取话题
 */
public class TopicApi extends AbsApi<Topic> {
    private final String URL = "http://api.example/api/v1/topic/:topicId";

    private String topicId;

    public TopicApi(String topicId) {
        this.topicId = topicId;
    }

    @Override
    public ApiCallResponse<Topic> call(Context context) {
        // String.replace swaps every ":topicId" for the id, so "15" gives .../topic/15; a null id
        // makes replace throw NullPointerException.
        String url = URL.replace(":topicId", topicId);

        TreeMap<String, String> params = new TreeMap<String, String>();

        HttpRequest request = new HttpRequest(ApiUtils.getApiUrl(context, url, params));

        return ApiUtils.getApiCallResponseByHttpRequest(context, this, request, Topic.class);
    }
}
