/*
 * Pages through the groups linked to a given user id. The three constructors funnel into one that
 * stores offset and limit in fields inherited from AbsListApi, defaulting to offset 0 and limit
 * 20. call sends those two values plus userId as query parameters, with a Group array as the
 * response type.
 */
package in.renvalio.Yuki.api;

import android.content.Context;

import in.renvalio.Yuki.data.Group;
import in.renvalio.peterson.api.AbsListApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;

import java.util.TreeMap;

public class GroupJoinedApi extends AbsListApi<Group> {

    private static final String URL = "http://app.example/api/v1/group/joined";
    private static final long serialVersionUID = 1L;

    private String userId;

    public static final int DEFAULT_OFFSET = 0;
    public static final int DEFAULT_LIMIT = 20;

    public GroupJoinedApi(String userId) {
        // With only a user id, the first page is requested: offset 0, limit 20.
        this(userId, DEFAULT_OFFSET, DEFAULT_LIMIT);
    }

    public GroupJoinedApi(String userId, int offset) {
        this(userId, offset, DEFAULT_LIMIT);
    }

    public GroupJoinedApi(String userId, int offset, int limit) {
        this.offset = offset;
        this.limit = limit;
        this.userId = userId;
    }

    @Override
    public ApiCallResponse<Group[]> call(Context context) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        // Numbers become strings because the map holds only strings. The TreeMap keeps the keys
        // sorted as limit, offset, userId, whatever order they are put in.
        params.put("limit", String.valueOf(limit));
        params.put("offset", String.valueOf(offset));
        params.put("userId", userId);

        HttpRequest request = new HttpRequest(ApiUtils.getApiUrl(context, URL, params));
        return ApiUtils.getApiCallResponseByHttpRequest(context, this, request, Group[].class);
    }
}
