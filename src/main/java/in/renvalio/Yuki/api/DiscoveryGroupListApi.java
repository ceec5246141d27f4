/*
 * Reads a page of recommended groups from the discovery path, sending only the limit and offset,
 * and parses the reply as a Group array.
 */
package in.renvalio.Yuki.api;

import android.content.Context;

import in.renvalio.Yuki.data.Group;
import in.renvalio.peterson.api.AbsListApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;

import java.util.TreeMap;

public class DiscoveryGroupListApi extends AbsListApi<Group>{
    private static final long serialVersionUID = 1L;

    private final static String URL = "http://backend.example/api/v1/discovery/recommended_group";

    private String sort;

    public DiscoveryGroupListApi() {
        // Each instance starts at the first page of 20; offset and limit are inherited fields that
        // call reads each time it runs.
        this.limit = 20;
        this.offset = 0;
    }

    @Override
    public ApiCallResponse<Group[]> call(Context context) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("limit", String.valueOf(limit));
        params.put("offset", String.valueOf(offset));

        HttpRequest httpRequest = new HttpRequest(ApiUtils.getApiUrl(context, URL, params));

        return ApiUtils.getApiCallResponseByHttpRequest(context, this, httpRequest, Group[].class);
    }
}
