/*
 * Fetches a page of groups a user has joined, as a Group array. Paging works like the follower
 * lists: the shorter constructors default to offset 0 and limit 20. call puts the user id in the
 * path and limit and offset in the query.
 */
package in.renvalio.Yuki.api;

import android.content.Context;

import in.renvalio.Yuki.data.Group;
import in.renvalio.peterson.api.AbsListApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;

import java.util.TreeMap;

public class UserJoinedGroupApi extends AbsListApi<Group> {
    public static final int DEFAULT_OFFSET = 0;
    public static final int DEFAULT_LIMIT = 20;

    private static final long serialVersionUID = 1L;
    private static final String URL = "http://api.example/api/v1/user/:userId/group/joined";

    private String userId;

    public UserJoinedGroupApi(String userId) {
        this(userId, DEFAULT_OFFSET, DEFAULT_LIMIT);
    }

    /**
     * For example, new UserJoinedGroupApi(id, 20) requests the second page of 20 groups.
     */
    public UserJoinedGroupApi(String userId, int offset) {
        this(userId, offset, DEFAULT_LIMIT);
    }

    public UserJoinedGroupApi(String userId, int offset, int limit) {
        super();

        this.offset = offset;
        this.limit = limit;

        this.userId = userId;
    }

    @Override
    public ApiCallResponse<Group[]> call(Context context) {
        TreeMap<String, String> params = new TreeMap<>();

        // userId must be non-null, or replace throws NullPointerException before any request is
        // built.
        String url = URL.replace(":userId", userId);

        // The map is created first but filled only here; TreeMap sorting makes the insertion order
        // irrelevant.
        params.put("limit", String.valueOf(limit));
        params.put("offset", String.valueOf(offset));

        HttpRequest request = new HttpRequest(ApiUtils.getApiUrl(context, url, params));

        return ApiUtils.getApiCallResponseByHttpRequest(context, this, request, Group[].class);
    }
}
