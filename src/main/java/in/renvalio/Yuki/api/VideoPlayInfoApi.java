/*
 * Requests play information for one section of a video and decodes it into a VideoPlayInfo. The
 * video id is fixed at construction, while section and quality can be changed with setters at any
 * time before call(). call() reads them on each call, and the request matches the download-info
 * one except for the play_info path.
 */
package in.renvalio.Yuki.api;

import android.content.Context;

import in.renvalio.Yuki.data.VideoPlayInfo;
import in.renvalio.peterson.api.AbsApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;

import java.util.TreeMap;

public class VideoPlayInfoApi extends AbsApi<VideoPlayInfo> {
	private static final long serialVersionUID = 1L;

	private static final String URL = "http://media.example/api/v1/".replace("media.example", "x.media.example")
			+ "video/:videoId/play_info/";
	private final String videoId;
	/**
	 * -1 means unset. call() then sends section 0 and quality 3, but the getters still return -1.
	 */
	private int sectionNumber = -1;
	private int quality = -1;

	public VideoPlayInfoApi(String videoId) {
		this.videoId = videoId;
	}

	@Override
	public ApiCallResponse<VideoPlayInfo> call(Context context) {
		// For id v9 the path becomes .../video/v9/play_info/ on the x.media.example host.
		String url = URL.replace(":videoId", videoId);
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("sectionNumber", String.valueOf(sectionNumber == -1? 0:sectionNumber));
		params.put("quality", String.valueOf(quality == -1? 3:quality));
		params.put("deviceType", String.valueOf(1003));

		HttpRequest request = new HttpRequest(ApiUtils.getApiUrl(context, url, params));
		return ApiUtils.getApiCallResponseByHttpRequest(context, this, request, VideoPlayInfo.class);
	}

	public int getQuality() {
		return quality;
	}
	public int getSectionNumber() {
		return sectionNumber;
	}
	public String getVideoId() {
		return videoId;
	}
	public void setQuality(int quality) {
		this.quality = quality;
	}
	public void setSectionNumber(int sectionNumber) {
		this.sectionNumber = sectionNumber; }
}
