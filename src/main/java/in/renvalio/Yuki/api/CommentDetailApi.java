/*
 * Fetches one comment as an EpComment with an explicit GET. As in the delete request, the
 * constructor appends the id to the path, and call() repeats it as the commentId parameter.
 */
package in.renvalio.Yuki.api;

import android.content.Context;

import in.renvalio.Yuki.data.EpComment;
import in.renvalio.peterson.api.AbsApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;

import java.util.TreeMap;

public class CommentDetailApi extends AbsApi<EpComment> {

    private String URL;
    private String commentId;

    public CommentDetailApi(String commentId) {
        this.commentId = commentId;
        // String concatenation puts "null" in the path for a null id rather than failing.
        URL = "http://api.animebox.example/api/v1/comment/" + commentId;
    }

    @Override
    public ApiCallResponse<EpComment> call(Context context) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("commentId", commentId);
        HttpRequest request = new HttpRequest(ApiUtils.getApiUrl(context,URL, params), "GET");
        return ApiUtils.getApiCallResponseByHttpRequest(context, this, request, EpComment.class);
    }
}
