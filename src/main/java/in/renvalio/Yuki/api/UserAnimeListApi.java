/*
 * Fetches a page of watched anime entries as a UserAnime array from a path that carries no user
 * id. The constructors default to offset 0 and limit 20. call sends both values as query
 * parameters through ApiUtils.
 */
package in.renvalio.Yuki.api;

import android.content.Context;

import in.renvalio.Yuki.data.UserAnime;
import in.renvalio.peterson.api.AbsListApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;

import java.util.TreeMap;

public class UserAnimeListApi extends AbsListApi<UserAnime> {
    private static final long serialVersionUID = 1L;
    private static final String URL = "http://api.example/api/v1/user_anime/watched";

    public static final int DEFAULT_OFFSET = 0;
    public static final int DEFAULT_LIMIT = 20;

    /**
     * new UserAnimeListApi() requests the first 20 entries; new UserAnimeListApi(20) gets offset
     * 20 and limit 20, which is the next 20.
     */
    public UserAnimeListApi() {
        this(DEFAULT_OFFSET, DEFAULT_LIMIT);
    }

    public UserAnimeListApi(int offset) {
        this(offset, DEFAULT_LIMIT);
    }

    public UserAnimeListApi(int offset, int limit) {
        super();

        this.offset = offset;
        this.limit = limit;
    }

    @Override
    public ApiCallResponse<UserAnime[]> call(Context context) {
        // TreeMap orders keys, so limit precedes offset whatever the insertion order.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("limit", String.valueOf(limit));
        params.put("offset", String.valueOf(offset));

        HttpRequest request = new HttpRequest(ApiUtils.getApiUrl(context, URL, params));

        return ApiUtils.getApiCallResponseByHttpRequest(context, this, request, UserAnime[].class);
    }
}
