/*
 * Sends a PUT to one group's topic endpoint, with Topic as the response type. The constructor
 * takes the group id, and the setters optionally supply content and image URLs. call packs
 * whichever of these were set into a map passed as the request's third argument.
 */
package in.renvalio.Yuki.api;

import android.content.Context;
import android.text.TextUtils;

import in.renvalio.Yuki.data.Topic;
import in.renvalio.peterson.api.AbsApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.misc.StringUtil;
import in.renvalio.peterson.network.HttpRequest;

import java.util.TreeMap;

public class GroupTopicSaveApi extends AbsApi<Topic> {

    private static final String URL = "http://app.example/api/v1/group/:groupId/topic";
    private static final long serialVersionUID = 1L;

    private String groupId;
    private String [] imageUrls;
    private String content;

    public GroupTopicSaveApi(String groupId) {
        this.groupId = groupId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setImageUrls(String[] imageUrls) {
        this.imageUrls = imageUrls;
    }

    @Override
    public ApiCallResponse<Topic> call(Context context) {
        String tmpUrl = URL.replace(":groupId", groupId);

        TreeMap<String, String> params = new TreeMap<String, String>();
        // TextUtils.isEmpty is true for null or "", so unset content is left out rather than sent
        // empty.
        if (!TextUtils.isEmpty(content)) {
            params.put("content", content);
        }

        // A null or empty array is skipped; otherwise the array goes to StringUtil.implode with
        // "," as the separator.
        if (imageUrls != null && imageUrls.length > 0) {
            params.put("imageUrls", StringUtil.implode(imageUrls, ","));
        }

        // The URL gets a fresh empty TreeMap, so content and images travel only in the third
        // HttpRequest argument.
        HttpRequest request = new HttpRequest(ApiUtils.getApiUrl(context, tmpUrl, new TreeMap<String, String>()), "PUT", params);
        return ApiUtils.getApiCallResponseByHttpRequest(context, this, request, Topic.class);
    }
}
