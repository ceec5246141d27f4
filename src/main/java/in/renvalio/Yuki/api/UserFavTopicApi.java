/*
 * Fetches a page of favorited topics as a Topic array from a path that takes no user id. The only
 * constructor sets offset 0 and limit 20, and no constructor accepts other values. call sends both
 * values as query parameters through ApiUtils.
 */
package in.renvalio.Yuki.api;

import android.content.Context;

import in.renvalio.Yuki.data.Topic;
import in.renvalio.peterson.api.AbsListApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;

import java.util.TreeMap;

public class UserFavTopicApi extends AbsListApi<Topic> {

    public static final int DEFAULT_OFFSET = 0;
    public static final int DEFAULT_LIMIT  = 20;

    private static final String URL = "http://api.example/api/v1/user/favorite";

    public UserFavTopicApi() {
        // These assign the paging fields inherited from AbsListApi directly, without going through
        // a chained constructor.
        limit = DEFAULT_LIMIT;
        offset = DEFAULT_OFFSET;
    }

    @Override
    public ApiCallResponse<Topic[]> call(Context context) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("offset", String.valueOf(offset));
        params.put("limit", String.valueOf(limit));

        HttpRequest request = new HttpRequest(ApiUtils.getApiUrl(context, URL,
                params));

        return ApiUtils.getApiCallResponseByHttpRequest(context, this, request, Topic[].class);
    }
}
