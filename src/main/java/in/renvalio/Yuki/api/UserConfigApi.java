/*
 * Reads one user's configuration by putting userId into the user_config path and parsing the reply
 * into a UserConfig. UserConfigSaveApi writes to the same path with PUT.
 */
package in.renvalio.Yuki.api;

import android.content.Context;

import in.renvalio.Yuki.data.UserConfig;
import in.renvalio.peterson.api.AbsApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;

import java.util.TreeMap;

public class UserConfigApi extends AbsApi<UserConfig> {
    private static final String URL = "http://api.example/api/v1/user/:userId/user_config";

    private String userId;

    public UserConfigApi(String userId) {
        this.userId = userId;
    }

    @Override
    public ApiCallResponse<UserConfig> call(Context context) {
        String url = URL.replace(":userId", userId);

        // Empty, since the only input is the user id already placed in the path.
        TreeMap<String, String> params = new TreeMap<>();

        HttpRequest request = new HttpRequest(ApiUtils.getApiUrl(context, url, params));

        return ApiUtils.getApiCallResponseByHttpRequest(context, this, request, UserConfig.class);
    }
}
