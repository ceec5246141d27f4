/*
 * Sends a PUT to the group collection URL with Group as the response type. The constructor
 * captures a user id, name, icon URL and intro, and call puts all four into the parameter map.
 */
package in.renvalio.Yuki.api;

import android.content.Context;

import in.renvalio.Yuki.data.Group;
import in.renvalio.peterson.api.AbsApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;

import java.util.TreeMap;

public class GroupSaveApi extends AbsApi<Group> {

    private static final String URL = "http://app.example/api/v1/group";

    private static final long serialVersionUID = 1L;

    private String userId;
    private String name;
    private String iconUrl;
    private String intro;

    public GroupSaveApi(String userId, String name, String iconUrl, String intro) {
        this.userId = userId;
        this.name = name;
        this.iconUrl = iconUrl;
        this.intro = intro;
    }

    @Override
    public ApiCallResponse<Group> call(Context context) {
        // No field is checked for null or empty; each of the four keys is added on every call.
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("userId", userId);
        params.put("name", name);
        params.put("iconUrl", iconUrl);
        params.put("intro", intro);

        HttpRequest request = new HttpRequest(ApiUtils.getApiUrl(context, URL, params), "PUT");
        return ApiUtils.getApiCallResponseByHttpRequest(context, this, request, Group.class);
    }
}
