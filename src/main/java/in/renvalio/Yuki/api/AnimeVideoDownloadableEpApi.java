/*
 * Lists the downloadable videos of a single episode and maps the reply onto a Video array. The
 * anime id and episode number are mutable fields read on every call, so the setters can retarget
 * an instance between calls.
 */
package in.renvalio.Yuki.api;

import android.content.Context;

import in.renvalio.Yuki.data.Video;
import in.renvalio.peterson.api.AbsListApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;

import java.util.TreeMap;

public class AnimeVideoDownloadableEpApi extends AbsListApi<Video> {
    private static final long serialVersionUID= 1L;
    /**
     * Derived at class load from API_BASE_URL with the host swapped for the x. subdomain. The
     * :epId placeholder in the path receives the episode number.
     */
    private final static String URL = ApiUtils.API_BASE_URL.replace("animeapi.example","x.animeapi.example") + "anime/:animeId/ep/:epId/video/downloadable";
    private String animeId;
    private Integer epNumber;

    public AnimeVideoDownloadableEpApi(String animeId, Integer epNumber) {
        this.animeId = animeId;
        this.epNumber = epNumber;
    }

    @Override
    public ApiCallResponse<Video[]> call(Context context) {
        // Both animeId and epNumber must be non-null: a null epNumber throws on toString(), and a
        // null animeId throws inside replace. Anime "abc" with episode 7 gives a path ending in
        // anime/abc/ep/7/video/downloadable.
        String url = URL.replace(":animeId", animeId).replace(":epId", epNumber.toString());
        TreeMap<String, String> params = new TreeMap<String, String>();
        // deviceType is always the literal 1003, the same value AnimeVideoDownloadableApi sends.
        params.put("deviceType", String.valueOf(1003));

        HttpRequest request = new HttpRequest(ApiUtils.getApiUrl(context, url, params));
        return ApiUtils.getApiCallResponseByHttpRequest(context, this, request, Video[].class);
    }

    public String getAnimeId() {
        return animeId;
    }

    public void setAnimeId(String animeId) {
        this.animeId = animeId;
    }

    public Integer getEpNumber() {
        return epNumber;
    }

    public void setEpNumber(Integer epNumber) {
        this.epNumber = epNumber;
    }
}
