/*
 * Lists group categories a page at a time by sending limit and offset to the group_category path,
 * and parses the reply as a GroupCategory array.
 */
package in.renvalio.Yuki.api;

import android.content.Context;

import in.renvalio.Yuki.data.GroupCategory;
import in.renvalio.peterson.api.AbsListApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;

import java.util.TreeMap;

public class GroupCategoryListApi extends AbsListApi<GroupCategory> {
    public static final int DEFAULT_OFFSET = 0;
    public static final int DEFAULT_LIMIT = 20;

    private final String URL = "http://backend.example/api/v1/group_category/";

    /**
     * Arguments come limit first, then offset, the opposite of GroupAllApi(int, int); swapping
     * them asks for a different page.
     */
    public GroupCategoryListApi(int limit, int offset) {
        this.limit = limit;
        this.offset = offset;
    }

    public GroupCategoryListApi() {
        // Defaults to 20 categories starting at offset 0.
        this(DEFAULT_LIMIT, DEFAULT_OFFSET);
    }

    @Override
    public ApiCallResponse<GroupCategory[]> call(Context context) {

        TreeMap<String, String> params = new TreeMap<>();
        params.put("limit", String.valueOf(limit));
        params.put("offset", String.valueOf(offset));
        HttpRequest httpRequest = new HttpRequest(ApiUtils.getApiUrl(context, URL, params));

        return ApiUtils.getApiCallResponseByHttpRequest(context, this, httpRequest, GroupCategory[].class);
    }
}
