/*
 * Reads or uploads Weibo relationship data through one endpoint and decodes the reply as a
 * WeiboRelationShip array. The constructor's type picks the mode: 1 sends a PUT with the JSON text
 * from setWeibo_relationship_json, and 0 sends a GET with the id from setCurrentUserWeiboId. The
 * setter for the chosen mode must be called before call().
 */
package in.renvalio.Yuki.api;

import android.content.Context;

import in.renvalio.Yuki.data.WeiboRelationShip;
import in.renvalio.peterson.api.AbsListApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;

import java.util.TreeMap;

public class WeiboRelationShipApi extends AbsListApi<WeiboRelationShip> {
	
	private final String URL = "http://media.example/api/v1/" + "weibo_relationship";
	/**
	 * These mode values are instance fields rather than static ones, so they are read through an
	 * instance. Callers pass 1 or 0 to the constructor.
	 */
	public final int PUT_WEIBO_RELATIONSHIP = 1;
	public final int GET_WEIBO_RELATIONSHIP = 0;
	private String weibo_relationship_json;
	private String currentUserWeiboId;
	private int type;
	
	public WeiboRelationShipApi(int type) {
		this.type = type;
	}

	@Override
	public ApiCallResponse<WeiboRelationShip[]> call(Context context) {
		ApiCallResponse<WeiboRelationShip[]> apiCallResponse = null;
		TreeMap<String, String> params = new TreeMap<String, String>();
		// For any type other than 1 or 0 neither branch runs, no request is made and null is
		// returned.
		if (type == PUT_WEIBO_RELATIONSHIP) {
			params.put("weibo_relationship_json", weibo_relationship_json);
			// In PUT mode the params map goes to the request, and the URL builder gets null
			// instead.
			HttpRequest httpRequest = new HttpRequest(ApiUtils.getApiUrl(context, URL, null), "PUT", params);
			apiCallResponse = ApiUtils.getApiCallResponseByHttpRequest(context, this, httpRequest, WeiboRelationShip[].class);			
		}
		else if(type == GET_WEIBO_RELATIONSHIP){
			// In GET mode the id is sent through the URL builder as a parameter instead.
			params.put("currentUserWeiboId", String.valueOf(currentUserWeiboId));
			HttpRequest httpRequest = new HttpRequest(ApiUtils.getApiUrl(context, URL, params));
			apiCallResponse = ApiUtils.getApiCallResponseByHttpRequest(context, this, httpRequest, WeiboRelationShip[].class);
		}
		return apiCallResponse;
	}
	
	public void setCurrentUserWeiboId(String currentUserWeiboId) {
		this.currentUserWeiboId = currentUserWeiboId;
	}

	public void setWeibo_relationship_json(String weibo_relationship_json) {
		this.weibo_relationship_json = weibo_relationship_json;
	}
}
