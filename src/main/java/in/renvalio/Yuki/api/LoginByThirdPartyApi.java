/*
 * Posts a third-party account's details to the login endpoint, with User as the response type.
 * call copies the type, key, nickname, avatar URL and extra info from the ThirdPartyAccount given
 * to the constructor into the parameter map.
 */
package in.renvalio.Yuki.api;

import android.content.Context;

import in.renvalio.Yuki.data.ThirdPartyAccount;
import in.renvalio.Yuki.data.User;
import in.renvalio.peterson.api.AbsApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;

import java.util.TreeMap;

public class LoginByThirdPartyApi extends AbsApi<User> {

    private static final String URL = "http://app.example/api/v1/user/login_by_third_party_account";

    private ThirdPartyAccount thirdPartyAccount;

    public LoginByThirdPartyApi(ThirdPartyAccount thirdPartyAccount){
        this.thirdPartyAccount = thirdPartyAccount;
    }


    @Override
    public ApiCallResponse<User> call(Context context) {
        TreeMap<String, String> params = new TreeMap<String, String>();

        // thirdPartyAccount must be non-null, since a getter is called on it for each of the five
        // keys. String.valueOf turns the type into a string so it fits the String map.
        params.put("type", String.valueOf(thirdPartyAccount.getType()));
        params.put("key", thirdPartyAccount.getKey());
        params.put("nickname", thirdPartyAccount.getNickname());
        params.put("avatarUrl", thirdPartyAccount.getAvatarUrl());
        params.put("extraInfo", thirdPartyAccount.getExtraInfo());

        HttpRequest request = new HttpRequest(ApiUtils.getApiUrl(context, URL, params), "POST");
        return ApiUtils.getApiCallResponseByHttpRequest(context, this, request, User.class);
    }
}
