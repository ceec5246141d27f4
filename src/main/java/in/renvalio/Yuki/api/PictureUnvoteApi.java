/*
 * Undoes a vote on a picture by POSTing to its unvote path. The result type is Void, so no result
 * object is expected.
 */
package in.renvalio.Yuki.api;

import android.content.Context;

import in.renvalio.peterson.api.AbsApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;

import java.util.TreeMap;

/**
 * 取消绘板点赞的Api
 */
public class PictureUnvoteApi extends AbsApi<Void> {
    private final String URL = "http://api.example/api/v1/picture/:pictureId/unvote";

    private String pictureId;

    public PictureUnvoteApi(String pictureId) {
        super();
        this.pictureId = pictureId;
    }

    @Override
    public ApiCallResponse<Void> call(Context context) {
        String url = URL.replace(":pictureId", pictureId);

        TreeMap<String, String> params = new TreeMap<>();
        // The id is sent twice, once in the path and once as a parameter, just as in
        // PictureVoteApi.
        params.put("pictureId", pictureId);

        // This call uses POST, whereas voting uses PUT on the vote path.
        HttpRequest request = new HttpRequest(ApiUtils.getApiUrl(context, url, params),
                "POST");
        return ApiUtils.getApiCallResponseByHttpRequest(context, this, request, Void.class);
    }

}
