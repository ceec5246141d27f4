/*
 * POSTs a third-party account unbind request carrying only an integer type, and parses the reply
 * into a User. No id appears in the path.
 */
package in.renvalio.Yuki.api;

import android.content.Context;

import in.renvalio.Yuki.data.User;
import in.renvalio.peterson.api.AbsApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;

import java.util.TreeMap;

public class UnbindThirdPartyApi extends AbsApi<User> {
    private static final String URL = "http://api.example/api/v1/user/unbind_third_party_account";

    private int type;

    public UnbindThirdPartyApi(int type) {
        this.type = type;
    }

    @Override
    public ApiCallResponse<User> call(Context context) {
        TreeMap<String, String> params = new TreeMap<>();
        // type is sent as its decimal string; for example, 2 becomes "2".
        params.put("type", String.valueOf(type));

        HttpRequest request = new HttpRequest(ApiUtils.getApiUrl(context, URL, params), "POST");

        return ApiUtils.getApiCallResponseByHttpRequest(context, this, request, User.class);
    }
}
