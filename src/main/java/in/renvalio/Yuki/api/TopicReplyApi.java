/*
 * Posts a reply to a topic with a PUT request. The text, an optional image list and an optional
 * reply being answered go as body parameters, and the topic id goes into the path. setImageUrls
 * must be called before call for any images to be sent.
 */
package in.renvalio.Yuki.api;

import android.content.Context;
import android.text.TextUtils;

import in.renvalio.Yuki.data.TopicReply;
import in.renvalio.peterson.api.AbsApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.misc.StringUtil;
import in.renvalio.peterson.network.HttpRequest;

import java.util.TreeMap;

public class TopicReplyApi extends AbsApi<TopicReply> {
    private String URL = "http://api.example/api/v1/topic/:topicId/reply";

    private static final long serialVersionUID = 1L;

    private String topicId;
    private String content;
    private String relatedReplyId;
    private String[] imageUrls;

    public static final String SORT_TIME = "insertedTime ASC";

    public void setImageUrls(String[] imageUrls) {
        this.imageUrls = imageUrls;
    }

    public TopicReplyApi(String topicId, String content, String relatedReplyId) {
        this.topicId = topicId;
        this.content = content;
        this.relatedReplyId = relatedReplyId;
    }

    @Override
    public ApiCallResponse<TopicReply> call(Context context) {
        String url = URL.replace(":topicId", topicId);

        TreeMap<String, String> params = new TreeMap<String, String>();

        params.put("content", this.content);

        params.put("sort", SORT_TIME);

        // A null or zero-length array sends no imageUrls key; otherwise the entries are passed to
        // StringUtil.implode with "," as the separator.
        if (this.imageUrls != null && this.imageUrls.length > 0) {
            params.put("imageUrls", StringUtil.implode(this.imageUrls, ","));
        }

        // TextUtils.isEmpty treats null and "" alike, so either one leaves out relatedReplyId.
        if (!TextUtils.isEmpty(this.relatedReplyId)) {
            params.put("relatedReplyId", this.relatedReplyId);
        }

        // The URL gets an empty map, so no parameters go into the address; params is instead
        // passed as the third HttpRequest argument, after "PUT".
        HttpRequest request =
                new HttpRequest(ApiUtils.getApiUrl(context, url, new TreeMap<String, String>()), "PUT", params);

        return ApiUtils.getApiCallResponseByHttpRequest(context, this, request, TopicReply.class);
    }
}
