/*
 * Fetches the statistics of one user with a GET request and decodes the reply into a
 * UserStatistic.
 */
package in.renvalio.Yuki.api;

import android.content.Context;

import in.renvalio.Yuki.data.UserStatistic;
import in.renvalio.peterson.api.AbsApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;

import java.util.TreeMap;

public class UserStatisticApi extends AbsApi<UserStatistic> {
	private static final String URL = "http://media.example/api/v1/" + "user/:userId" + "/user_statistics";
	private String userId;
	
	public UserStatisticApi(String userId) {
		this.userId = userId;
	}

	@Override
	public ApiCallResponse<UserStatistic> call(Context context) {
		// The :userId placeholder in the path is replaced by the id, so id 42 gives
		// .../user/42/user_statistics.
		String url = URL.replace(":userId", userId);
		// The map stays empty because everything this request needs is in the path.
		TreeMap<String, String> params = new TreeMap<String, String>();
		HttpRequest httpRequest = new HttpRequest(ApiUtils.getApiUrl(context, url, params));
		return ApiUtils.getApiCallResponseByHttpRequest(context, this, httpRequest, UserStatistic.class);
	}
}
