/*
 * Posts a reply to a comment with PUT. The constructor keeps the comment id, the content and an
 * optional related reply id, and builds the reply path. call() puts these values into the
 * parameter map given to ApiUtils.getApiUrl and parses the reply as a CommentReply.
 */
package in.renvalio.Yuki.api;

import android.content.Context;
import android.text.TextUtils;

import in.renvalio.Yuki.data.CommentReply;
import in.renvalio.peterson.api.AbsApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;

import java.util.TreeMap;

public class CommentReplyApi extends AbsApi<CommentReply> {

    private static final long serialVersionUID = 1L;
    private String URL;
    private String commentId;
    private String content;
    private String relatedReplyId;

    public CommentReplyApi(String commentId,String content,String relatedReplyId) {
        URL = "http://api.animebox.example/api/v1/comment/" + commentId + "/reply";
        this.commentId = commentId;
        this.content = content;
        this.relatedReplyId = relatedReplyId;
    }
    @Override
    public ApiCallResponse<CommentReply> call(Context context) {

        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("commentId", commentId);
        params.put("content", content);
        // TextUtils.isEmpty treats null and "" the same way, so relatedReplyId is sent only when
        // it has characters.
        if (!TextUtils.isEmpty(relatedReplyId))
            params.put("relatedReplyId", relatedReplyId);
        HttpRequest request = new HttpRequest(ApiUtils.getApiUrl(context,URL, params), "PUT");
        return ApiUtils.getApiCallResponseByHttpRequest(context, this, request, CommentReply.class);
    }
}
