/*
 * Sends a POST that asks the server to parse a given video address and decodes the reply into a
 * VideoParse.
 */
package in.renvalio.Yuki.api;

import android.content.Context;

import in.renvalio.Yuki.data.VideoParse;
import in.renvalio.peterson.api.AbsApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;

import java.util.TreeMap;

public class VideoParseApi extends AbsApi<VideoParse> {
	private final String URL = "http://media.example/api/v1/"+"/video/parse";
	private String parsedUrl;
	
	public VideoParseApi(String parsedUrl){
		this.parsedUrl = parsedUrl;
	}
	
	@Override
	public ApiCallResponse<VideoParse> call(Context context) {
		TreeMap<String, String> params = new TreeMap<String, String>();
		// The address goes in the url parameter along with the fixed deviceType 1003, the same
		// value that the play and download requests send.
		params.put("deviceType", String.valueOf(1003));
		params.put("url", parsedUrl);
		HttpRequest httpRequest = new HttpRequest(ApiUtils.getApiUrl(context, URL, params),"POST");
		return ApiUtils.getApiCallResponseByHttpRequest(context, this, httpRequest, VideoParse.class);
	}
}
