/*
 * Reads a page of activities from either a popular or a followed feed, chosen by activityType,
 * filtered by a types value. Constructors set type, offset and limit, the four-argument one also
 * sets activityType, and setActivityType can switch the feed afterward. call joins the feed suffix
 * to the base path, sends limit, offset and types, and parses the reply as an Activity array.
 */
package in.renvalio.Yuki.api;

import android.content.Context;

import in.renvalio.Yuki.data.Activity;
import in.renvalio.peterson.api.AbsListApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;

import java.util.TreeMap;

public class GlobalActivityApi extends AbsListApi<Activity> {
    private static final long serialVersionUID = 1L;

    public static final int DEFAULT_OFFSET = 0;
    public static final int DEFAULT_LIMIT = 20;

    private boolean isHot = false;
    /**
     * Stays 0, the popular feed, under every constructor that does not take it.
     */
    private int activityType = 0;
    private String URL = "http://backend.example/api/v1/activity";
    private String type = null;

    public GlobalActivityApi(int activityType, String type, int offset, int limit) {
        this.activityType = activityType;
        this.type = type;
        this.offset = offset;
        this.limit = limit;
    }

    public GlobalActivityApi(String type, int offset, int limit) {
        this.offset = offset;
        this.limit = limit;
        this.type = type;
    }

    public GlobalActivityApi(String type) {
        // Example: new GlobalActivityApi("x") reads the popular feed at offset 0 with limit 20.
        this(type, DEFAULT_OFFSET, DEFAULT_LIMIT);
    }

    public GlobalActivityApi(String type, int offset) {
        this(type, offset, DEFAULT_LIMIT);
    }

    public void setHot(boolean isHot) {
        this.isHot = isHot;
    }

    public void setActivityType(int activityType) {
        this.activityType = activityType;
    }

    @Override
    public ApiCallResponse<Activity[]> call(Context context) {
        String callurl = null;

        // Only 0 and 1 map to a feed: 0 adds /popular and 1 adds /followed.
        if (activityType == 0) {
            callurl = URL + "/popular";
        } else if (activityType == 1) {
            callurl = URL + "/followed";
        }

        TreeMap<String, String> params = new TreeMap<>();
        params.put("limit", String.valueOf(limit));
        params.put("offset", String.valueOf(offset));
        // The filter goes out under the key types, not type.
        params.put("types", String.valueOf(type));

        HttpRequest httpRequest = new HttpRequest(ApiUtils.getApiUrl(context, callurl, params));

        return ApiUtils.getApiCallResponseByHttpRequest(context, this, httpRequest, Activity[].class);
    }
}
