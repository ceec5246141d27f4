/*
 * Sends a POST that unfollows one user whose id is put into the request path. The reply body is
 * decoded only as a generic Serializable.
 */
package in.renvalio.Yuki.api;

import android.content.Context;

import in.renvalio.peterson.api.AbsApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;

import java.io.Serializable;
import java.util.TreeMap;

public class UserUnfollowApi extends AbsApi<Serializable> {
	private static final String URL = "http://media.example/api/v1/" + "user/:userId/unfollow";
	
	private String userId;
	
	public UserUnfollowApi(String userId) {
		this.userId = userId;
	}

	@Override
	public ApiCallResponse<Serializable> call(Context context) {
		// The :userId placeholder is replaced by the id, so id 7 gives .../user/7/unfollow.
		String api = URL.replace(":userId", userId);
		TreeMap<String, String> params = new TreeMap<String, String>();
		// POST is passed explicitly, and the params map stays empty.
		HttpRequest httpRequest = new HttpRequest(ApiUtils.getApiUrl(context, api, params), "POST");
		return ApiUtils.getApiCallResponseByHttpRequest(context, this, httpRequest, Serializable.class);
	}
}
