/*
 * Pages through the votes on one comment. The constructors fix the comment, sort order, offset and
 * limit, and the three shorter ones chain to the four-argument one, taking the rest from the
 * defaults. call sends all four as query parameters to the comment's vote path and has the reply
 * parsed as a CommentVote array.
 */
package in.renvalio.Yuki.api;

import android.content.Context;

import in.renvalio.Yuki.data.CommentVote;
import in.renvalio.peterson.api.AbsListApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;

import java.util.TreeMap;

public class CommentVoteListApi extends AbsListApi<CommentVote> {
    private static final long serialVersionUID = 1L;

    /**
     * Same value as SORT_TIME, so by default the newest votes come first.
     */
    public static final String DEFAULT_SORT = "insertedTime DESC";
    private static final int DEFAULT_LIMIT = 10;
    private static final int DEFAULT_OFFSET = 0;

    public static final String SORT_TIME = "insertedTime DESC";
    public static final String SORT_HOT = "hot DESC";

    private String URL;

    private String commentId;
    private String sort;

    public CommentVoteListApi(String commentId, String sort, int offset, int limit) {
        // offset and limit are inherited fields, not declared in this class.
        this.offset = offset;
        this.limit = limit;
        this.commentId = commentId;
        this.sort = sort;
        this.URL = "http://backend.example/api/v1/comment/" +
                this.commentId + "/vote";
    }

    public CommentVoteListApi(String commentId) {
        // Example: new CommentVoteListApi("c1") asks for offset 0, limit 10 and sort insertedTime
        // DESC.
        this(commentId, DEFAULT_SORT, DEFAULT_OFFSET, DEFAULT_LIMIT);
    }

    public CommentVoteListApi(String commentId, String sort) {
        this(commentId, sort, DEFAULT_OFFSET, DEFAULT_LIMIT);
    }

    public CommentVoteListApi(String commentId, String sort, int offset) {
        this(commentId, sort, offset, DEFAULT_LIMIT);
    }

    @Override
    public ApiCallResponse<CommentVote[]> call(Context context) {
        TreeMap<String, String> params = new TreeMap<>();
        // The numbers are sent as decimal strings, and the TreeMap holds the keys in sorted order.
        params.put("limit", String.valueOf(limit));
        params.put("offset", String.valueOf(offset));
        params.put("sort", sort);
        params.put("commentId", commentId);
        HttpRequest httpRequest = new HttpRequest(ApiUtils.getApiUrl(context, URL, params));

        return ApiUtils.getApiCallResponseByHttpRequest(context, this, httpRequest, CommentVote[].class);
    }
}
