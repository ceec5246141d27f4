/*
 * Fetches a single group. call fills the group id into the URL template and wraps the resulting
 * API URL in an HttpRequest built without a method argument. It hands that request to ApiUtils
 * with Group as the response type.
 */
package in.renvalio.Yuki.api;

import android.content.Context;

import in.renvalio.Yuki.data.Group;
import in.renvalio.peterson.api.AbsApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;

import java.util.TreeMap;

public class GroupInfoApi extends AbsApi<Group> {

    private static final String URL = "http://app.example/api/v1/group/:groupId";
    private static final long serialVersionUID = 1L;

    private String groupId;

    public GroupInfoApi(String groupId) {
        this.groupId = groupId;
    }

    @Override
    public ApiCallResponse<Group> call(Context context) {
        // String.replace swaps every ":groupId" occurrence, so groupId must be non-null or replace
        // throws.
        String tmpUrl = URL.replace(":groupId", groupId);

        TreeMap<String, String> params = new TreeMap<String, String>();

        HttpRequest request = new HttpRequest(ApiUtils.getApiUrl(context, tmpUrl, params));
        return ApiUtils.getApiCallResponseByHttpRequest(context, this, request, Group.class);
    }
}
