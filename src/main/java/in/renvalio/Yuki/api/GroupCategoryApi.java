/*
 * Lists the groups in one group category by filling the category id into the path at call time and
 * sending limit and offset; the reply is parsed as a Group array. The one-argument constructor
 * uses offset 0 and limit 20.
 */
package in.renvalio.Yuki.api;

import android.content.Context;

import in.renvalio.Yuki.data.Group;
import in.renvalio.peterson.api.AbsListApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;

import java.util.TreeMap;

public class GroupCategoryApi extends AbsListApi<Group> {
    public static final int DEFAULT_OFFSET = 0;
    public static final int DEFAULT_LIMIT = 20;

    /**
     * The placeholder text stays in this field, and call builds a new string from it each time.
     */
    private final String URL = "http://backend.example/api/v1/group_category/:groupCategoryId/group/";

    private String groupCategroyId;

    public GroupCategoryApi(String groupCategroyId, int offset, int limit) {
        this.offset = offset;
        this.limit = limit;
        this.groupCategroyId = groupCategroyId;
    }

    public GroupCategoryApi(String groupCategroyId) {
        this(groupCategroyId, DEFAULT_OFFSET, DEFAULT_LIMIT);
    }

    @Override
    public ApiCallResponse<Group[]> call(Context context) {
        // Example: id 12 gives .../group_category/12/group/. A null id makes String.replace throw
        // a NullPointerException.
        String callurl = URL.replace(":groupCategoryId", groupCategroyId);

        TreeMap<String, String> params = new TreeMap<>();
        params.put("limit", String.valueOf(limit));
        params.put("offset", String.valueOf(offset));
        HttpRequest httpRequest = new HttpRequest(ApiUtils.getApiUrl(context, callurl, params));

        return ApiUtils.getApiCallResponseByHttpRequest(context, this, httpRequest, Group[].class);
    }
}
