/*
 * Pages through groups from the waiting-for-review endpoint, following the same offset and limit
 * pattern as the other list APIs. The constructors chain to the two-argument form, and call sends
 * both values as query parameters with a Group array as the response type.
 */
package in.renvalio.Yuki.api;

import android.content.Context;

import in.renvalio.Yuki.data.Group;
import in.renvalio.peterson.api.AbsListApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;

import java.util.TreeMap;

public class GroupReviewApi extends AbsListApi<Group> {

    private static final String URL = "http://app.example/api/v1/group/waiting_for_review_group";
    private static final long serialVersionUID = 1L;

    public static final int DEFAULT_OFFSET = 0;
    public static final int DEFAULT_LIMIT = 20;

    public GroupReviewApi() {
        this(DEFAULT_OFFSET, DEFAULT_LIMIT);
    }

    public GroupReviewApi(int offset) {
        this(offset, DEFAULT_LIMIT);
    }

    /**
     * offset and limit are inherited from AbsListApi and are sent as given with no range check, so
     * a negative value reaches the request unchanged.
     */
    public GroupReviewApi(int offset, int limit) {
        this.offset = offset;
        this.limit = limit;
    }

    @Override
    public ApiCallResponse<Group[]> call(Context context) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("limit", String.valueOf(limit));
        params.put("offset", String.valueOf(offset));

        HttpRequest request = new HttpRequest(ApiUtils.getApiUrl(context, URL, params));
        return ApiUtils.getApiCallResponseByHttpRequest(context, this, request, Group[].class);
    }
}
