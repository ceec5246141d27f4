package in.renvalio.Yuki.api;

import android.content.Context;

import in.renvalio.Yuki.data.TimelinePost;
import in.renvalio.peterson.api.AbsApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;

import java.util.TreeMap;

/**
 * Writes a post on the current user's timeline; the answer is the new post.
 */
public class TimelinePostApi extends AbsApi<TimelinePost> {
    private static final String URL = "http://backend.example/api/v1/post";

    private final String content;

    public TimelinePostApi(String content) {
        this.content = content;
    }

    @Override
    public ApiCallResponse<TimelinePost> call(Context context) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("content", content);
        HttpRequest request = new HttpRequest(ApiUtils.getApiUrl(context, URL, new TreeMap<String, String>()),
                "PUT", params);
        return ApiUtils.getApiCallResponseByHttpRequest(context, this, request, TimelinePost.class);
    }
}
