/*
 * Lists the users of one group. call puts the group id into the member URL, sends no query
 * parameters and asks for a User array as the response type.
 */
package in.renvalio.Yuki.api;

import android.content.Context;

import in.renvalio.Yuki.data.User;
import in.renvalio.peterson.api.AbsListApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;

import java.util.TreeMap;

public class GroupMemberApi extends AbsListApi<User> {

    private final String URL = "http://app.example/api/v1/group/:groupId/member";

    private String groupId;

    /**
     * No offset or limit is set here, and call never sends them, unlike the paged list APIs in
     * this package.
     */
    public GroupMemberApi(String groupId) {
        this.groupId = groupId;
    }

    @Override
    public ApiCallResponse<User[]> call(Context context) {
        String tmpUrl = URL.replace(":groupId", groupId);

        TreeMap<String, String> params = new TreeMap<String, String>();

        HttpRequest request = new HttpRequest(ApiUtils.getApiUrl(context, tmpUrl, params));
        return ApiUtils.getApiCallResponseByHttpRequest(context, this, request, User[].class);
    }
}
