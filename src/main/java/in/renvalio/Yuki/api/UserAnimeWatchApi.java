/*
 * POSTs a watch request for an anime and parses the reply into a UserAnime. The path is keyed by
 * anime id under anime, not by user-anime id as in the unwatch request. The id comes from
 * setAnimeId, which must be called before call.
 */
package in.renvalio.Yuki.api;

import android.content.Context;

import in.renvalio.Yuki.data.UserAnime;
import in.renvalio.peterson.api.AbsApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;

import java.util.TreeMap;

public class UserAnimeWatchApi extends AbsApi<UserAnime> {
    private static final long serialVersionUID = 1L;

    private final static String URL = "http://api.example/api/v1/anime/:animeId/watch";

    private String animeId;

    @Override
    public ApiCallResponse<UserAnime> call(Context context) {
        // A null animeId, which is the state before setAnimeId runs, makes replace throw
        // NullPointerException.
        String url = URL.replace(":animeId", animeId);

        TreeMap<String, String> params = new TreeMap<>();
        HttpRequest request = new HttpRequest(ApiUtils.getApiUrl(context, url, params), "POST");

        return ApiUtils.getApiCallResponseByHttpRequest(context, this, request, UserAnime.class);
    }

    public String getAnimeId() {
        return animeId;
    }

    public void setAnimeId(String animeId) {
        this.animeId = animeId;
    }
}
