/*
 * Casts a vote on one comment by sending a PUT to that comment's vote path; ApiUtils turns the
 * reply into a CommentVote.
 */
package in.renvalio.Yuki.api;

import android.content.Context;

import in.renvalio.Yuki.data.CommentVote;
import in.renvalio.peterson.api.AbsApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;

import java.util.TreeMap;

public class CommentVoteApi extends AbsApi<CommentVote> {
    private String URL;

    private String commentId;

    public CommentVoteApi(String commentId) {
        this.commentId = commentId;
        // CommentVoteListApi builds this same path but sends its request without a verb argument;
        // here the verb is PUT.
        this.URL = "http://backend.example/api/v1/comment/" +
                commentId + "/vote";
    }

    @Override
    public ApiCallResponse<CommentVote> call(Context context) {
        TreeMap<String, String> params = new TreeMap<>();
        // The id goes into the query parameters as well as the path.
        params.put("commentId", commentId);
        HttpRequest httpRequest = new HttpRequest(
                ApiUtils.getApiUrl(context, URL, params), "PUT");
        return ApiUtils.getApiCallResponseByHttpRequest(
                context, this, httpRequest, CommentVote.class);
    }
}
