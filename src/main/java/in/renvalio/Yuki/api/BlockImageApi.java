/*
 * Asks the server to disable one image of a topic, identified by the topic id and the image's
 * index. The reply is mapped onto a plain Serializable, so the result is read mainly from the
 * success flag.
 */
package in.renvalio.Yuki.api;

import android.content.Context;

import in.renvalio.peterson.api.AbsApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;

import java.io.Serializable;
import java.util.TreeMap;

public class BlockImageApi extends AbsApi<Serializable> {
    private final static String URL = "http://animeapi.example/api/v1/topic/:topicId/disable_image";
    private String topicId;
    private int imageIndex;

    public BlockImageApi(String topicId, int imageIndex) {
        this.topicId = topicId;
        this.imageIndex = imageIndex;
    }

    @Override
    public ApiCallResponse<Serializable> call(Context context) {
        // replace throws NullPointerException for a null topicId, and the id goes into the path
        // unencoded.
        String url = URL.replace(":topicId", topicId);
        TreeMap<String, String> params = new TreeMap<String, String>();
        // The index is sent as a decimal string in the query even though the method is POST; index
        // 0 is sent as "0" and is not skipped.
        params.put("imageIndex", String.valueOf(imageIndex));
        HttpRequest request = new HttpRequest(ApiUtils.getApiUrl(context, url, params),"POST");
        return ApiUtils.getApiCallResponseByHttpRequest(context, this, request, Serializable.class);
    }
}
