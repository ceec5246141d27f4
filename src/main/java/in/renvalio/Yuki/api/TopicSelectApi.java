/*
 * Marks a topic as selected, or clears that mark, by POSTing to one of two paths chosen by type.
 * Only selecting sends the user's id.
 */
package in.renvalio.Yuki.api;

import android.content.Context;

import in.renvalio.peterson.api.AbsApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;

import java.io.Serializable;
import java.util.TreeMap;

public class TopicSelectApi extends AbsApi<Serializable> {
    private final String URL = "http://api.example/api/v1/topic/:topicId/";

    private String topicId;
    private String userId;
    private int type;
    /**
     * Values for type; call compares type with 0 directly, so any value other than 0 is treated as
     * UNSELECT.
     */
    public final static int SELECT = 0;
    public final static int UNSELECT = 1;

    public TopicSelectApi(String topicId, String userId, int type) {
        this.topicId = topicId;
        this.userId = userId;
        this.type = type;
    }

    @Override
    public ApiCallResponse<Serializable> call(Context context) {
        String url;

        if (this.type == 0) {
            // The base URL ends with a slash, so the suffix appends directly: topic "8" gives
            // .../topic/8/select.
            url = URL.replace(":topicId", topicId) + "select";
        } else {
            url = URL.replace(":topicId", topicId) + "unselect";
        }

        TreeMap<String, String> params = new TreeMap<String, String>();
        if (this.type == 0) {
            params.put("userId", this.userId);
        }

        HttpRequest request = new HttpRequest(ApiUtils.getApiUrl(context, url, params), "POST");

        return ApiUtils.getApiCallResponseByHttpRequest(context, this, request, Serializable.class);
    }
}
