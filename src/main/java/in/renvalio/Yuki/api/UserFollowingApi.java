/*
 * Fetches a page of the users a given user follows, as a User array. Paging works as in
 * UserFollowerApi: the three-argument constructor stores the user id, offset and limit, with
 * defaults of offset 0 and limit 20. call sends the id in the path and offset and limit in the
 * query.
 */
package in.renvalio.Yuki.api;

import android.content.Context;

import in.renvalio.Yuki.data.User;
import in.renvalio.peterson.api.AbsListApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;

import java.util.TreeMap;

public class UserFollowingApi extends AbsListApi<User> {
    public static final int DEFAULT_OFFSET = 0;
    public static final int DEFAULT_LIMIT = 20;

    private static final String URL = "http://api.example/api/v1/user/:userId/following";

    private String userId;

    public UserFollowingApi(String userId) {
        this(userId, DEFAULT_OFFSET, DEFAULT_LIMIT);
    }

    /**
     * With the default limit, an offset of 20 returns the second page, entries 20 through 39.
     */
    public UserFollowingApi(String userId, int offset) {
        this(userId, offset, DEFAULT_LIMIT);
    }

    public UserFollowingApi(String userId, int offset, int limit) {
        super();

        this.userId = userId;
        this.offset = offset;
        this.limit = limit;
    }

    @Override
    public ApiCallResponse<User[]> call(Context context) {
        // userId must be non-null, because String.replace rejects a null replacement.
        String url = URL.replace(":userId", userId);

        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("offset", String.valueOf(offset));
        params.put("limit", String.valueOf(limit));

        HttpRequest request = new HttpRequest(ApiUtils.getApiUrl(context, url, params));

        return ApiUtils.getApiCallResponseByHttpRequest(context, this, request, User[].class);
    }
}
