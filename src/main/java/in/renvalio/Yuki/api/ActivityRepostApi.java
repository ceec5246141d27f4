package in.renvalio.Yuki.api;

import android.content.Context;
import android.text.TextUtils;

import in.renvalio.Yuki.data.Activity;
import in.renvalio.peterson.api.AbsApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;

import java.util.TreeMap;

/**
 * Reposts an activity to the current user's timeline, with the user's own words if any; the
 * answer is the new repost activity (type 10011).
 */
public class ActivityRepostApi extends AbsApi<Activity> {
    private static final String URL = "http://backend.example/api/v1/activity/:activityId/repost";

    private final String activityId;
    private final String content;

    public ActivityRepostApi(String activityId, String content) {
        this.activityId = activityId;
        this.content = content;
    }

    @Override
    public ApiCallResponse<Activity> call(Context context) {
        String url = URL.replace(":activityId", activityId);
        TreeMap<String, String> params = new TreeMap<String, String>();
        if (!TextUtils.isEmpty(content)) {
            params.put("content", content);
        }
        HttpRequest request = new HttpRequest(ApiUtils.getApiUrl(context, url, new TreeMap<String, String>()),
                "PUT", params);
        return ApiUtils.getApiCallResponseByHttpRequest(context, this, request, Activity.class);
    }
}
