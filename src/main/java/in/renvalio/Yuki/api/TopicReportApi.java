/*
 * Reports a topic by POSTing to its report path with no parameters, and keeps the reply as a
 * Serializable.
 */
package in.renvalio.Yuki.api;

import android.content.Context;

import in.renvalio.peterson.api.AbsApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;

import java.io.Serializable;
import java.util.TreeMap;

public class TopicReportApi extends AbsApi<Serializable> {
    private final String URL = "http://api.example/api/v1/topic/:topicId/report";
    private String topicId;

    public TopicReportApi(String topicId) {
        this.topicId = topicId;
    }

    @Override
    public ApiCallResponse<Serializable> call(Context context) {
        // The id is the only input and goes in the path, so "12" gives .../topic/12/report; the
        // empty map is still passed to ApiUtils.getApiUrl.
        String url = URL.replace(":topicId", topicId);
        TreeMap<String, String> params = new TreeMap<String, String>();

        HttpRequest request = new HttpRequest(ApiUtils.getApiUrl(context, url, params), "POST");

        return ApiUtils.getApiCallResponseByHttpRequest(context, this, request, Serializable.class);
    }
}
