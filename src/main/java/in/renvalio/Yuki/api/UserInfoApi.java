/*
 * Loads one user's profile as a User. userId goes both into the path and into the query parameters
 * before the request is sent through ApiUtils.
 */
package in.renvalio.Yuki.api;

import android.content.Context;

import in.renvalio.Yuki.data.User;
import in.renvalio.peterson.api.AbsApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;

import java.util.TreeMap;

public class UserInfoApi extends AbsApi<User> {
    private final static String URL = "http://api.example/api/v1/user/:userId";
    private String userId;

    public UserInfoApi(String userId) {
        super();
        this.userId = userId;
    }

    @Override
    public ApiCallResponse<User> call(Context context) {
        String url = URL.replace(":userId", userId);

        TreeMap<String, String> params = new TreeMap<String, String>();
        // The id is repeated as a parameter even though it already fills the path.
        params.put("userId", userId);

        HttpRequest request = new HttpRequest(ApiUtils.getApiUrl(context, url, params));

        return ApiUtils.getApiCallResponseByHttpRequest(context, this, request, User.class);
    }
}
