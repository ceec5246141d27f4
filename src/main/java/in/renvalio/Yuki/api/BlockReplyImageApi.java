/*
 * Asks the server to disable one image of a reply, mirroring BlockImageApi but keyed by reply id.
 * The reply body is mapped onto a plain Serializable, so callers read the outcome mainly from the
 * success flag.
 */
package in.renvalio.Yuki.api;

import android.content.Context;

import in.renvalio.peterson.api.AbsApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;

import java.io.Serializable;
import java.util.TreeMap;

public class BlockReplyImageApi extends AbsApi<Serializable> {
    private final static String URL = "http://animeapi.example/api/v1/reply/:replyId/disable_image";
    private String replyId;
    private int imageIndex;

    public BlockReplyImageApi(String replyId, int imageIndex) {
        this.replyId = replyId;
        this.imageIndex = imageIndex;
    }

    @Override
    public ApiCallResponse<Serializable> call(Context context) {
        // replace throws NullPointerException for a null replyId, and the id goes into the path
        // unencoded.
        String url = URL.replace(":replyId", replyId);
        TreeMap<String, String> params = new TreeMap<String, String>();
        // The index is sent as a decimal query parameter on a POST request, the same way
        // BlockImageApi sends it for topics.
        params.put("imageIndex", String.valueOf(imageIndex));
        HttpRequest request = new HttpRequest(ApiUtils.getApiUrl(context, url, params),"POST");
        return ApiUtils.getApiCallResponseByHttpRequest(context, this, request, Serializable.class);
    }
}
