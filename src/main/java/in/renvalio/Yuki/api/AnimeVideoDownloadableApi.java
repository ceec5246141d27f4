/*
 * Lists the downloadable videos of an anime and maps the reply onto a Video array. The anime id is
 * a mutable field, so one instance can be pointed at another anime through the setter before the
 * next call.
 */
package in.renvalio.Yuki.api;

import android.content.Context;

import in.renvalio.Yuki.data.Video;
import in.renvalio.peterson.api.AbsListApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;

import java.util.TreeMap;

public class AnimeVideoDownloadableApi extends AbsListApi<Video> {
    private static final long serialVersionUID= 1L;
    /**
     * Built once at class load: the host inside API_BASE_URL is swapped for the x. subdomain, then
     * the path with its :animeId placeholder is appended.
     */
    private final static String URL = ApiUtils.API_BASE_URL.replace("animeapi.example","x.animeapi.example") + "anime/:animeId/video/downloadable";

    private String animeId;

    public AnimeVideoDownloadableApi(String animeId) {
        this.animeId = animeId;
    }

    @Override
    public ApiCallResponse<Video[]> call(Context context) {
        // replace throws NullPointerException if animeId is null; the id is not URL-encoded.
        String url = URL.replace(":animeId", animeId);
        TreeMap<String, String> params = new TreeMap<String, String>();
        // deviceType is always sent as the literal 1003, alongside the standard keys added by
        // getApiUrl.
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
}
