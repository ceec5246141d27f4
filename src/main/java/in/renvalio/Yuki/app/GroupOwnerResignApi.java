/*
 * Posts a request to resign ownership of a group. It builds the endpoint by putting the group id
 * into the path template and sends no query parameters.
 */
package in.renvalio.Yuki.app;

import android.content.Context;

import in.renvalio.Yuki.api.ApiUtils;
import in.renvalio.peterson.api.AbsApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;

import java.io.Serializable;
import java.util.TreeMap;

public class GroupOwnerResignApi extends AbsApi<Serializable> {

    private String URL;
    private String groupId;

    {
        // The :groupId placeholder in this template is filled in by call().
        URL = "http://app.example/api/v1/group/:groupId/resign_owner";
    }

    public GroupOwnerResignApi(String group) {
        super();
        this.groupId = group;
    }

    @Override
    public ApiCallResponse<Serializable> call(Context context) {
        TreeMap<String, String> params = new TreeMap<String, String>();

        // Substitutes the id given to the constructor for the placeholder.
        URL = URL.replace(":groupId", groupId);
        HttpRequest request = new HttpRequest(ApiUtils.getApiUrl(context, URL, params), "POST");

        // The response body is typed only as Serializable.
        return ApiUtils.getApiCallResponseByHttpRequest(context, this, request, Serializable.class);
    }
}
