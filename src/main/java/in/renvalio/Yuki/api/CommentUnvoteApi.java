/*
 * Asks the backend to take back a vote on one comment by sending a POST to that comment's unvote
 * path, then hands the reply to ApiUtils to be parsed as a CommentVote.
 */
package in.renvalio.Yuki.api;

import android.content.Context;

import in.renvalio.Yuki.data.CommentVote;
import in.renvalio.peterson.api.AbsApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;

import java.util.TreeMap;

public class CommentUnvoteApi extends AbsApi<CommentVote> {
    private String URL;

    private String commentId;

    public CommentUnvoteApi(String commentId) {
        this.commentId = commentId;
        // The id is fixed into the path when the object is built, so one instance always targets
        // the same comment.
        this.URL = "http://backend.example/api/v1/comment/" +
                commentId + "/unvote";
    }

    @Override
    public ApiCallResponse<CommentVote> call(Context context) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("commentId", commentId);
        HttpRequest httpRequest = new HttpRequest(
                ApiUtils.getApiUrl(context, URL, params), "POST");
        return ApiUtils.getApiCallResponseByHttpRequest(
                context, this, httpRequest, CommentVote.class);
    }
}
