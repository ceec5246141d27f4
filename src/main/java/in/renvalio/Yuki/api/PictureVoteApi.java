/*
 * Votes for a picture by id. call fills the path placeholder, also adds the id as a parameter, and
 * sends a PUT with a Void result type.
 */
package in.renvalio.Yuki.api;

import android.content.Context;

import in.renvalio.peterson.api.AbsApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;

import java.util.TreeMap;

/**
 * 为绘板点赞的Api
 */
public class PictureVoteApi extends AbsApi<Void> {
    /**
     * This is the same path PictureVoteListApi builds its request from, but without a method
     * argument; this class sends PUT instead.
     */
    private final String URL = "http://api.example/api/v1/picture/:pictureId/vote";
    private String pictureId;

    public PictureVoteApi(String pictureId) {
        super();
        this.pictureId = pictureId;
    }

    @Override
    public ApiCallResponse<Void> call(Context context) {
        String url = URL.replace(":pictureId", pictureId);

        TreeMap<String, String> params = new TreeMap<>();
        params.put("pictureId", pictureId);

        HttpRequest request = new HttpRequest(ApiUtils.getApiUrl(context, url, params),
                "PUT");
        return ApiUtils.getApiCallResponseByHttpRequest(context, this, request, Void.class);
    }

}
