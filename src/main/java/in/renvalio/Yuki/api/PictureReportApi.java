/*
 * Reports a picture by id with a POST that carries no parameters. The reply is parsed as a plain
 * Serializable rather than a model class.
 */
package in.renvalio.Yuki.api;

import android.content.Context;

import in.renvalio.peterson.api.AbsApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;

import java.io.Serializable;
import java.util.TreeMap;

/**
 * 举报绘板的api
 */
public class PictureReportApi extends AbsApi<Serializable> {
    private final String URL = "http://api.example/api/v1/picture/:pictureId/report";

    private String pictureId;

    public PictureReportApi(String pictureId) {
        super();
        this.pictureId = pictureId;
    }

    @Override
    public ApiCallResponse<Serializable> call(Context context) {
        // The id must be non-null, or String.replace throws NullPointerException. Replace swaps
        // every occurrence of the placeholder, and this path has exactly one.
        String url = URL.replace(":pictureId", pictureId);
        TreeMap<String, String> params = new TreeMap<>();
        HttpRequest request = new HttpRequest(ApiUtils.getApiUrl(context, url, params),
                "POST");
        return ApiUtils.getApiCallResponseByHttpRequest(context, this, request,
                Serializable.class);
    }

}
