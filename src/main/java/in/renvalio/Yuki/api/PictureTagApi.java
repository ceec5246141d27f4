/*
 * Loads one tag by id. The constructor's id fills the :pictureTagId placeholder, and call sends no
 * parameters and parses the reply as a Tag.
 */
package in.renvalio.Yuki.api;

import android.content.Context;

import in.renvalio.Yuki.data.Tag;
import in.renvalio.peterson.api.AbsApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;

import java.util.TreeMap;

/**
 * 绘板标签
 */
public class PictureTagApi extends AbsApi<Tag> {

    private static final long serialVersionUID = 1L;

    private static final String URL = "http://api.example/api/v1/tag/:pictureTagId";

    private String pictureTagId;

    public PictureTagApi(String pictureTagId) {
        super();
        this.pictureTagId = pictureTagId;
    }

    @Override
    public ApiCallResponse<Tag> call(Context context) {
        // Only the path carries the id. A null id makes String.replace throw NullPointerException
        // before any request is built.
        String url = URL.replace(":pictureTagId", pictureTagId);
        TreeMap<String, String> params = new TreeMap<>();
        HttpRequest request =
                new HttpRequest(ApiUtils.getApiUrl(context, url, params));
        return ApiUtils.getApiCallResponseByHttpRequest(context, this, request, Tag.class);
    }

}
