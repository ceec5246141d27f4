/*
 * Lists all groups a page at a time, sending limit and offset to the group path and parsing the
 * reply as a Group array. The one- and no-argument constructors chain to the two-argument one with
 * defaults.
 */
package in.renvalio.Yuki.api;

import android.content.Context;

import in.renvalio.Yuki.data.Group;
import in.renvalio.peterson.api.AbsListApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;

import java.util.TreeMap;

public class GroupAllApi extends AbsListApi<Group> {
    public static final int DEFAULT_OFFSET = 0;
    public static final int DEFAULT_LIMIT = 20;

    private static final String URL = "http://backend.example/api/v1/group";

    private static final long serialVersionUID = 1L;

    public GroupAllApi() {
        // Starts at offset 0 with 20 groups per page.
        this(DEFAULT_OFFSET, DEFAULT_LIMIT);
    }

    public GroupAllApi(int offset) {
        this(offset, DEFAULT_LIMIT);
    }

    public GroupAllApi(int offset, int limit) {
        super();
        // Arguments come in offset, limit order, the reverse of GroupCategoryListApi's
        // constructor.
        this.offset = offset;
        this.limit = limit;
    }

    @Override
    public ApiCallResponse<Group[]> call(Context context) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("limit", String.valueOf(limit));
        // Example: for the third page of 20, pass offset 40.
        params.put("offset", String.valueOf(offset));

        HttpRequest httpRequest = new HttpRequest(
                ApiUtils.getApiUrl(context, URL, params));

        return ApiUtils.getApiCallResponseByHttpRequest(context, this, httpRequest, Group[].class);
    }
}
