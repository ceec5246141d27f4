/*
 * Builds a GET request for a page of users matching a keyword and returns the response decoded as
 * a User array. Paging starts with a page of 20 from offset 0, and the inherited limit and offset
 * fields are read again on every call.
 */
package in.renvalio.Yuki.api;

import android.content.Context;

import in.renvalio.Yuki.data.User;
import in.renvalio.peterson.api.AbsListApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;

import java.util.TreeMap;

public class UserListApi extends AbsListApi<User> {
	private static final long serialVersionUID = 1L;
	private static final String URL = "http://media.example/api/v1/" + "user";
	private String keyword;
	
	public UserListApi(String keyword) {
		this.limit = 20;
		this.offset = 0;
		this.keyword = keyword;
	}
	
	@Override
	public ApiCallResponse<User[]> call(Context context) {
		// All three values go in as query parameters. A null keyword is still put into the map,
		// since TreeMap allows null values.
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("limit", String.valueOf(limit));
		params.put("offset", String.valueOf(offset));
		params.put("keyword", keyword);
		HttpRequest httpRequest = new HttpRequest(ApiUtils.getApiUrl(context, URL, params));
		return ApiUtils.getApiCallResponseByHttpRequest(context, this, httpRequest, User[].class);
	}

}
