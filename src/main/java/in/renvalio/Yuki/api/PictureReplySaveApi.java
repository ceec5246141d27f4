/*
 * Posts a reply to a picture. The constructor takes the picture id, the reply text and an optional
 * id of the reply being answered. call fills the path placeholder and sends a PUT whose result is
 * parsed as a PictureReply.
 */
package in.renvalio.Yuki.api;

import android.content.Context;
import android.text.TextUtils;

import in.renvalio.Yuki.data.PictureReply;
import in.renvalio.peterson.api.AbsApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;

import java.util.TreeMap;

/**
 * 发绘板评论的api
 */
public class PictureReplySaveApi extends AbsApi<PictureReply> {
    private static final long serialVersionUID = 1L;

    private String URL = "http://api.example/api/v1/picture/:pictureId/reply";

    private String pictureId;
    private String content;
    private String relatedReplyId;

    public PictureReplySaveApi(String pictureId, String content, String relatedReplyId) {
        super();
        this.pictureId = pictureId;
        this.content = content;
        this.relatedReplyId = relatedReplyId;
    }

    @Override
    public ApiCallResponse<PictureReply> call(Context context) {
        String url = URL.replace(":pictureId", pictureId) ;

        TreeMap<String, String> params = new TreeMap<>();
        params.put("content", content);

        // TextUtils.isEmpty treats null and "" alike, so either one leaves relatedReplyId out of
        // the request.
        if (!TextUtils.isEmpty(relatedReplyId)) {
            params.put("relatedReplyId", relatedReplyId);
        }

        // Here the parameters go into ApiUtils.getApiUrl, unlike PictureSaveApi, which passes them
        // to HttpRequest separately.
        HttpRequest request = new HttpRequest(ApiUtils.getApiUrl(context, url, params),
                "PUT");
        return ApiUtils.getApiCallResponseByHttpRequest(context, this, request,
                PictureReply.class);
    }

}
