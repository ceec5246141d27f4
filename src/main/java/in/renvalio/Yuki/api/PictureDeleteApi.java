/*
 * Deletes one picture. The constructor's id fills the path placeholder, and call sends a DELETE
 * whose reply is parsed as a Picture.
 */
package in.renvalio.Yuki.api;

import android.content.Context;

import in.renvalio.Yuki.data.Picture;
import in.renvalio.peterson.api.AbsApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;

import java.util.TreeMap;

/**
 * 删除绘板的api
 */
public class PictureDeleteApi extends AbsApi<Picture> {
    private final String URL = "http://api.example/api/v1/picture/:pictureId";

    private String pictureId;

    public PictureDeleteApi(String pictureId) {
        super();
        this.pictureId = pictureId;
    }

    @Override
    public ApiCallResponse<Picture> call(Context context) {
        String url = URL.replace(":pictureId", pictureId);
        TreeMap<String, String> params = new TreeMap<>();
        // The parameter map stays empty, so the path alone names the picture. A null id makes
        // String.replace throw NullPointerException before any request is built.
        HttpRequest request = new HttpRequest(ApiUtils.getApiUrl(context, url, params),
                "DELETE");
        return ApiUtils.getApiCallResponseByHttpRequest(context, this, request,
                Picture.class);
    }

}
