/*
 * Fetches one picture by id. call fills the id into the :pictureId placeholder and sends a request
 * with no method argument or query parameters, with Picture as the response type.
 */
package in.renvalio.Yuki.api;

import android.content.Context;

import in.renvalio.Yuki.data.Picture;
import in.renvalio.peterson.api.AbsApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;

import java.util.TreeMap;

public class PictureApi extends AbsApi<Picture> {

    private final String URL = "http://app.example/api/v1/picture/:pictureId";
    private String pictureId;

    public PictureApi (String pictureId) {
        this.pictureId = pictureId;
    }

    @Override
    public ApiCallResponse<Picture> call(Context context) {
        // pictureId must be non-null, since String.replace rejects a null replacement.
        String tmpUrl = URL.replace(":pictureId", pictureId);

        TreeMap<String, String> params = new TreeMap<String, String>();

        HttpRequest request = new HttpRequest(ApiUtils.getApiUrl(context, tmpUrl, params));
        return ApiUtils.getApiCallResponseByHttpRequest(context, this, request, Picture.class);
    }
}
