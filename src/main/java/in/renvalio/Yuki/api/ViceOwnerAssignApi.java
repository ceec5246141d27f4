/*
 * Sets or clears a user's vice-owner role in a group with a POST request. The int type picks the
 * endpoint: 1 uses set_vice_owner and 2 uses unset_vice_owner. The group id goes into the path and
 * the user id into the parameters.
 */
package in.renvalio.Yuki.api;

import android.content.Context;

import in.renvalio.peterson.api.AbsApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;

import java.io.Serializable;
import java.util.TreeMap;

public class ViceOwnerAssignApi  extends AbsApi<Serializable>{
	private final String URL = "http://media.example/api/v1/"+ "group/:groupId/set_vice_owner/";
	private final String UNSET_URL = "http://media.example/api/v1/"+ "group/:groupId/unset_vice_owner/";
	private String userId;
	private String groupId;
	private int type;
	
	public ViceOwnerAssignApi(String userId,String groupId,int type) {
		this.userId = userId;
		this.groupId = groupId;
		this.type = type;
	}

	@Override
	public ApiCallResponse<Serializable> call(Context context) {
		String api_url=null;
		TreeMap<String, String> params = new TreeMap<String, String>();
		// For group g1, type 1 gives .../group/g1/set_vice_owner/ and type 2 gives
		// .../group/g1/unset_vice_owner/.
		if(type == 1){
			api_url = URL.replace(":groupId", groupId);  //set vice owner
		}else if(type == 2){
			api_url = UNSET_URL.replace(":groupId", groupId);  //unset vice owner
		}
		// The user id is sent as a parameter in both cases, and only the path differs.
		params.put("userId", userId);
		HttpRequest httpRequest = new HttpRequest(ApiUtils.getApiUrl(context, api_url, params), "POST");
		return ApiUtils.getApiCallResponseByHttpRequest(context, this, httpRequest, Serializable.class);
	}
}
