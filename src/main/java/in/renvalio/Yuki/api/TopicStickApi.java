/*
 * Sticks a topic or unsticks it by POSTing to a stick or unstick path chosen by type; the user's
 * id is sent only when sticking.
 */
package in.renvalio.Yuki.api;

import android.content.Context;

import in.renvalio.peterson.api.AbsApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;

import java.io.Serializable;
import java.util.TreeMap;

public class TopicStickApi extends AbsApi<Serializable> {
    private final String URL = "http://api.example/api/v1/topic/:topicId/";

    private String topicId;
    private String userId;
    private int type;
    /**
     * Values for type; call tests only for 0, so every value other than 0 means UNSTICK.
     */
    public final static int STICK = 0;
    public final static int UNSTICK = 1;

    public TopicStickApi(String topicId, String userId, int type) {
        this.topicId = topicId;
        this.userId = userId;
        this.type = type;
    }

    @Override
    public ApiCallResponse<Serializable> call(Context context) {
        String url;

        if (this.type == 0) {
            url = URL.replace(":topicId", topicId) + "stick";
        } else {
            url = URL.replace(":topicId", topicId) + "unstick";
        }

        TreeMap<String, String> params = new TreeMap<String, String>();
        // Unsticking sends an empty parameter map, so userId is ignored: topic "4" with UNSTICK
        // posts to .../topic/4/unstick with no userId.
        if (this.type == 0) {
            params.put("userId", this.userId);
        }

        HttpRequest request = new HttpRequest(ApiUtils.getApiUrl(context, url, params), "POST");

        return ApiUtils.getApiCallResponseByHttpRequest(context, this, request, Serializable.class);
    }
}
