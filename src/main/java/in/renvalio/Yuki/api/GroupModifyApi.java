/*
 * Posts a new icon URL and intro for one group to its update endpoint. call fills the group id
 * into the path, adds both values as parameters and sends the request as POST, with Group as the
 * response type.
 */
package in.renvalio.Yuki.api;

import android.content.Context;

import in.renvalio.Yuki.data.Group;
import in.renvalio.peterson.api.AbsApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;

import java.util.TreeMap;

public class GroupModifyApi extends AbsApi<Group> {

    private static final String URL = "http://app.example/api/v1/group/:groupId/update";
    private static final long serialVersionUID = 1L;

    private String groupId;
    private String iconUrl;
    private String intro;

    public GroupModifyApi(String groupId, String iconUrl, String intro) {
        this.groupId = groupId;
        this.iconUrl = iconUrl;
        this.intro = intro;
    }

    @Override
    public ApiCallResponse<Group> call(Context context) {
        String tmpUrl = URL.replace(":groupId", groupId);

        TreeMap<String, String> params = new TreeMap<String, String>();
        // Both values are put even when null; TreeMap accepts null values, so how a null is
        // encoded is left to ApiUtils.getApiUrl.
        params.put("iconUrl", iconUrl);
        params.put("intro", intro);

        HttpRequest request = new HttpRequest(ApiUtils.getApiUrl(context, tmpUrl, params), "POST");
        return ApiUtils.getApiCallResponseByHttpRequest(context, this, request, Group.class);
    }
}
