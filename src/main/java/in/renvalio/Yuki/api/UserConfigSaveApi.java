/*
 * Saves a user's category-lock flag with a PUT to the same user_config path that UserConfigApi
 * reads, and returns the resulting UserConfig. The flag goes into the parameter map, which is used
 * both to build the URL and as the third HttpRequest argument.
 */
package in.renvalio.Yuki.api;

import android.content.Context;

import in.renvalio.Yuki.data.UserConfig;
import in.renvalio.peterson.api.AbsApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;

import java.util.TreeMap;

public class UserConfigSaveApi extends AbsApi<UserConfig> {
    private static final String URL = "http://api.example/api/v1/user/:userId/user_config";

    private String userId;
    /**
     * The only constructor always overwrites the initial 1, so the value sent is whatever the
     * caller passes.
     */
    private int isCategoryLocked = 1;

    public UserConfigSaveApi(String userId, int isCategoryLocked) {
        this.userId = userId;
        this.isCategoryLocked = isCategoryLocked;
    }

    @Override
    public ApiCallResponse<UserConfig> call(Context context) {
        String url = URL.replace(":userId", userId);

        TreeMap<String, String> params = new TreeMap<>();
        // Sent as a decimal string; for example, 0 becomes "0".
        params.put("isCategoryLocked", String.valueOf(isCategoryLocked));

        HttpRequest request = new HttpRequest(ApiUtils.getApiUrl(context, url, params), "PUT", params);

        return ApiUtils.getApiCallResponseByHttpRequest(context, this, request, UserConfig.class);
    }
}
