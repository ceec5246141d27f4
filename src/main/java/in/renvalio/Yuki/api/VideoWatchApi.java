/*
 * Posts a watch event for one video and decodes the reply into an Anime object. The video id is
 * fixed at construction.
 */
package in.renvalio.Yuki.api;

import android.content.Context;

import in.renvalio.Yuki.data.Anime;
import in.renvalio.peterson.api.AbsApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;

public class VideoWatchApi extends AbsApi<Anime> {
	private static final long serialVersionUID = 1L;
	private static final String URL = "http://media.example/api/v1/" + "video/:videoId/watch/";
	private final String videoId;
	
	public VideoWatchApi(String videoId) {
		this.videoId = videoId;
	}

	@Override
	public ApiCallResponse<Anime> call(Context context) {
		// No parameters are built here, and null is passed to the URL builder. Only the id in the
		// path identifies the video, as in .../video/v9/watch/.
		String url = URL.replace(":videoId", videoId);
		HttpRequest httpRequest = new HttpRequest(ApiUtils.getApiUrl(context, url, null), "POST");
		return ApiUtils.getApiCallResponseByHttpRequest(context, this, httpRequest, Anime.class);
	}
	public String getVideoId() {
		return videoId;
	}
}
