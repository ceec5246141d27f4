/*
 * POSTs a follow request for the user whose id fills the path, and returns the reply typed only as
 * Serializable. No parameters are sent; the id travels in the path alone.
 */
package in.renvalio.Yuki.api;

import android.content.Context;

import in.renvalio.peterson.api.AbsApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;

import java.io.Serializable;
import java.util.TreeMap;

public class UserFollowApi extends AbsApi<Serializable> {
    private static final String URL = "http://api.example/api/v1/user/:userId/follow";
    private String userId;

    public UserFollowApi(String userId) {
        this.userId = userId;
    }

    @Override
    public ApiCallResponse<Serializable> call(Context context) {
        // userId must be non-null, or String.replace throws NullPointerException.
        String url = URL.replace(":userId", userId);

        TreeMap<String, String> params = new TreeMap<>();

        HttpRequest request = new HttpRequest(ApiUtils.getApiUrl(context, url, params), "POST");

        return ApiUtils.getApiCallResponseByHttpRequest(context, this, request, Serializable.class);
    }
}
