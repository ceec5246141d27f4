/*
 * Posts to one group's join endpoint. call fills the group id into the path, passes an empty
 * parameter map to ApiUtils.getApiUrl and sends the request as POST. The response type is only
 * Serializable, so no typed data comes back to the caller.
 */
package in.renvalio.Yuki.api;

import android.content.Context;

import in.renvalio.peterson.api.AbsApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;

import java.io.Serializable;
import java.util.TreeMap;

public class GroupJoinApi extends AbsApi<Serializable> {

    private static final String URL = "http://app.example/api/v1/group/:groupId/join";
    private static final long serialVersionUID = 1L;

    private String groupId;

    public GroupJoinApi(String groupId) {
        this.groupId = groupId;
    }

    @Override
    public ApiCallResponse<Serializable> call(Context context) {
        String tmpUrl = URL.replace(":groupId", groupId);

        TreeMap<String, String> params = new TreeMap<String, String>();

        // The "POST" argument is the only difference in request setup from GroupInfoApi, which
        // builds its request without a method.
        HttpRequest request = new HttpRequest(ApiUtils.getApiUrl(context, tmpUrl, params), "POST");
        return ApiUtils.getApiCallResponseByHttpRequest(context, this, request, Serializable.class);
    }
}
