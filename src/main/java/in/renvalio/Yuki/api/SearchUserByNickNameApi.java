/*
 * Looks up a single user by nickname and parses the reply as one User object.
 */
package in.renvalio.Yuki.api;

import android.content.Context;

import in.renvalio.Yuki.data.User;
import in.renvalio.peterson.api.AbsApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;

import java.util.TreeMap;

public class SearchUserByNickNameApi extends AbsApi<User> {
    private final String URL = "http://api.example/api/v1/user/show_by_nickname/";

    private String nickname;

    public SearchUserByNickNameApi(String nickname) {
        this.nickname = nickname;
    }

    @Override
    public ApiCallResponse<User> call(Context context) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        // The nickname is passed as a parameter to ApiUtils.getApiUrl and is not written into the
        // path, even though the URL ends with a slash.
        params.put("nickname", nickname);

        HttpRequest request = new HttpRequest(ApiUtils.getApiUrl(context, URL, params));

        return ApiUtils.getApiCallResponseByHttpRequest(context, this, request, User.class);
    }
}
