/*
 * POSTs a mark-as-unwatched request for one user-anime record and parses the reply into a
 * UserAnime. There is no constructor argument for the target id: setUserAnimeId must run before
 * call, which reads the field to fill the path.
 */
package in.renvalio.Yuki.api;

import android.content.Context;

import in.renvalio.Yuki.data.UserAnime;
import in.renvalio.peterson.api.AbsApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;

import java.util.TreeMap;

public class UserAnimeUnwatchApi extends AbsApi<UserAnime> {
    private static final long serialVersionUID = 1L;

    private final static String URL = "http://api.example/api/v1/user_anime/:userAnimeId/mark_as_unwatched";

    /**
     * Stays null until setUserAnimeId is called; if call runs while it is still null, replace
     * throws NullPointerException.
     */
    private String userAnimeId;

    @Override
    public ApiCallResponse<UserAnime> call(Context context) {
        String url = URL.replace(":userAnimeId", userAnimeId);

        TreeMap<String, String> params = new TreeMap<>();

        HttpRequest request = new HttpRequest(ApiUtils.getApiUrl(context, url, params), "POST");

        return ApiUtils.getApiCallResponseByHttpRequest(context, this, request, UserAnime.class);
    }

    /**
     * Returns the id that was last set, or null if none was set.
     */
    public String getUserAnimeId() {
        return this.userAnimeId;
    }

    public void setUserAnimeId(String userAnimeId) {
        this.userAnimeId = userAnimeId;
    }
}
