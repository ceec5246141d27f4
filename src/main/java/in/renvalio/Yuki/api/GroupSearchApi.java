/*
 * Searches groups by keyword. call sends the keyword as the only query parameter, with a Group
 * array as the response type. setKeyword can replace the keyword, so one instance can run a new
 * query on its next call.
 */
package in.renvalio.Yuki.api;

import android.content.Context;

import in.renvalio.Yuki.data.Group;
import in.renvalio.peterson.api.AbsListApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;

import java.util.TreeMap;

public class GroupSearchApi extends AbsListApi<Group> {

    private static final String URL = "http://app.example/api/v1/group/search";

    private static final long serialVersionUID = 1L;

    public static final int DEFAULT_OFFSET = 0;
    public static final int DEFAULT_LIMIT = 20;

    private String keyword;

    public GroupSearchApi(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public ApiCallResponse<Group[]> call(Context context) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("keyword", keyword);

        HttpRequest request = new HttpRequest(ApiUtils.getApiUrl(context, URL, params));
        return ApiUtils.getApiCallResponseByHttpRequest(context, this, request, Group[].class);
    }

    public String getKeyword() {
        return keyword;
    }

    /**
     * A new keyword affects only later calls, because call reads the field each time it runs.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
