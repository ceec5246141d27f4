/*
 * Posts a playback event report for a video. The report holds the event type, the section, the
 * current network kind, the VideoPlayInfo and a snapshot of device build fields, with the last two
 * serialized to JSON strings. The report is sent only once a VideoPlayInfo has been set and the
 * type is non-empty; otherwise call() makes no request and returns null.
 */
package in.renvalio.Yuki.api;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonProcessingException;

import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.data.Activity;
import in.renvalio.Yuki.data.VideoPlayInfo;
import in.renvalio.Yuki.data.deserializer.DeserializerUtils;
import in.renvalio.peterson.api.AbsApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;
import in.renvalio.peterson.network.NetworkUtils;

import java.util.TreeMap;

public class VideoPlayerReportApi extends AbsApi<Activity> {
	private static final long serialVersionUID = 1L;
	/**
	 * These are event names sent as the type parameter, and only TYPE_VIDEO_PLAY_STUCK adds a
	 * stuckDuration.
	 */
	public static final String TYPE_VIDEO_LOAD_ERROR = "videoLoadError";
	public static final String TYPE_VIDEO_LOAD_START = "videoLoadStart";
	public static final String TYPE_VIDEO_PARSE_ERROR = "videoParseError";
	public static final String TYPE_VIDEO_PARSE_START = "videoParseStart";
	public static final String TYPE_VIDEO_PLAY_STUCK = "videoPlayStuck";

	private static final String URL = "http://media.example/api/v1/" + "video/play_report";
	private final String type;
	/**
	 * section defaults to 0 and stuckDuration to 0.0 when their setters are never called.
	 */
	private int section;
	private double stuckDuration;
	private VideoPlayInfo videoPlayInfo;

	public VideoPlayerReportApi(String type) {
		this.type = type;
	}
	@Override
	public ApiCallResponse<Activity> call(Context context) {
		ApiCallResponse<Activity> apiCallResponse = null;
		// Both checks must pass. A missing play info, or a null or empty type, skips the request
		// and leaves the result null, so callers must handle a null response.
		if (videoPlayInfo != null && !TextUtils.isEmpty(type)) {
			TreeMap<String, String> params = new TreeMap<String, String>();
			// Collects android.os.Build fields under their own names. TIME and VERSION_SDK_INT are
			// numbers, so they are turned into strings because the map holds only strings.
			TreeMap<String, String> hardwareParams = new TreeMap<String, String>();
			hardwareParams.put("BOARD", Build.BOARD);
			hardwareParams.put("BOOTLOADER", Build.BOOTLOADER);
			hardwareParams.put("BRAND", Build.BRAND);
			hardwareParams.put("CPU_ABI", Build.CPU_ABI);
			hardwareParams.put("CPU_ABI2", Build.CPU_ABI2);
			hardwareParams.put("DEVICE", Build.DEVICE);
			hardwareParams.put("DISPLAY", Build.DISPLAY);
			hardwareParams.put("FINGERPRINT", Build.FINGERPRINT);
			hardwareParams.put("HARDWARE", Build.HARDWARE);
			hardwareParams.put("HOST", Build.HOST);
			hardwareParams.put("ID", Build.ID);
			hardwareParams.put("MANUFACTURER", Build.MANUFACTURER);
			hardwareParams.put("MODEL", Build.MODEL);
			hardwareParams.put("PRODUCT", Build.PRODUCT);
			hardwareParams.put("SERIAL", Build.SERIAL);
			hardwareParams.put("TAGS", Build.TAGS);
			hardwareParams.put("TIME", String.valueOf(Build.TIME));
			hardwareParams.put("TYPE", Build.TYPE);
			hardwareParams.put("USER", Build.USER);
			hardwareParams.put("VERSION_CODENAME", Build.VERSION.CODENAME);
			hardwareParams.put("VERSION_INCREMENTAL", Build.VERSION.INCREMENTAL);
			hardwareParams.put("VERSION_RELEASE", Build.VERSION.RELEASE);
			hardwareParams.put("VERSION_SDK", Build.VERSION.SDK);
			hardwareParams.put("VERSION_SDK_INT", String.valueOf(Build.VERSION.SDK_INT));
			try {
				// Both objects are turned into JSON text with the shared Jackson mapper and sent
				// as single string parameters.
				params.put("videoPlayInfo", DeserializerUtils.DEFAULT_OBJECT_MAPPER.writeValueAsString(videoPlayInfo));
				params.put("hardwareParams", DeserializerUtils.DEFAULT_OBJECT_MAPPER.writeValueAsString(hardwareParams));
			} catch (JsonProcessingException e) {
			}
			// The network check uses the application context from YukiApplication, not the context
			// passed in. Any false result from isWifiConnected is reported as cellphone.
			if (NetworkUtils.isWifiConnected(YukiApplication.getInstance().getApplicationContext())) {
				params.put("network","wifi");
			}else {
				params.put("network","cellphone");
			}
			params.put("section", String.valueOf(section));
			params.put("type", type);
			// stuckDuration is sent only for stuck events: type videoPlayStuck with 2.5 sends
			// stuckDuration=2.5, and other types leave it out even when it was set.
			if (TYPE_VIDEO_PLAY_STUCK.equals(type)) {
				params.put("stuckDuration", String.valueOf(stuckDuration));
			}
			// The same params map is passed both to the URL builder and to the POST request
			// itself.
			HttpRequest httpRequest = new HttpRequest(ApiUtils.getApiUrl(context, URL, null, params), "POST", params);
			apiCallResponse = ApiUtils.getApiCallResponseByHttpRequest(context, this, httpRequest, Activity.class);
		}
		return apiCallResponse;
	}
	public int getSection() {
		return section;
	}
	public double getStuckDuration() {
		return stuckDuration;
	}
	public VideoPlayInfo getVideoPlayInfo() {
		return videoPlayInfo;
	}
	public void setSection(int section) {
		this.section = section;
	}
	public void setStuckDuration(double stuckDuration) {
		this.stuckDuration = stuckDuration;
	}
	public void setVideoPlayInfo(VideoPlayInfo videoPlayInfo) {
		this.videoPlayInfo = videoPlayInfo;
	}
}
