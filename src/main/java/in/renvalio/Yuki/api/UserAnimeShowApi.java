/*
 * Loads a single UserAnime record by putting animeId into the user_anime path and sending a
 * request with no parameters through ApiUtils. The id is fixed at construction, so each instance
 * targets one anime.
 */
package in.renvalio.Yuki.api;

import android.content.Context;

import in.renvalio.Yuki.data.UserAnime;
import in.renvalio.peterson.api.AbsApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;

import java.util.TreeMap;

public class UserAnimeShowApi extends AbsApi<UserAnime> {
    private static final long serialVersionUID = 1L;

    private static final String URL = "http://api.example/api/v1/user_anime/:animeId";

    private String animeId;

    public UserAnimeShowApi(String animeId) {
        super();

        this.animeId = animeId;
    }

    @Override
    public ApiCallResponse<UserAnime> call(Context context) {
        // animeId must be non-null, because String.replace throws NullPointerException on a null
        // replacement.
        String url = URL.replace(":animeId", animeId);

        TreeMap<String, String> params = new TreeMap<>();

        // No method argument is given here, unlike the POST and PUT requests.
        HttpRequest request = new HttpRequest(ApiUtils.getApiUrl(context, url, params));

        return ApiUtils.getApiCallResponseByHttpRequest(context, this, request, UserAnime.class);
    }
}
