/*
 * Pages through the replies to a comment in a chosen order. Four constructors chain into the full
 * one, with defaults of time-ascending sort, offset 0 and limit 20, and the reply path is fixed at
 * construction. call() sends limit, offset, sort and the comment id as parameters and parses a
 * CommentReply array.
 */
package in.renvalio.Yuki.api;

import android.content.Context;

import in.renvalio.Yuki.data.CommentReply;
import in.renvalio.peterson.api.AbsListApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;

import java.util.TreeMap;

public class CommentReplyListApi extends AbsListApi<CommentReply> {

    /**
     * Each sort value is a field name plus a direction, sent as the sort parameter exactly as
     * written.
     */
    public static final String SORT_TIME = "insertedTime ASC";
    public static final String SORT_HOT = "hot DESC";
    public static final String DEFAULT_SORT = SORT_TIME;

    private static final int DEFAULT_OFFSET = 0;
    private static final int DEFAULT_LIMIT = 20;

    private String sort;
    private String URL;

    private String commentId;
    private static final long serialVersionUID = 1L;

    public CommentReplyListApi(String commentId,String sort,int offset, int limit) {
        this.offset = offset;
        this.limit = limit;
        this.commentId = commentId;
        this.sort = sort;
        // Built after the fields are assigned, so the path uses this.commentId; call() also
        // repeats the id as a parameter.
        URL = "http://api.animebox.example/api/v1/comment/" + this.commentId + "/reply";
    }

    public CommentReplyListApi(String commentId) {
        // Same as new CommentReplyListApi(commentId, SORT_TIME, 0, 20).
        this(commentId,DEFAULT_SORT,DEFAULT_OFFSET,DEFAULT_LIMIT);
    }

    public CommentReplyListApi(String commentId,String sort) {
        this(commentId,sort,DEFAULT_OFFSET,DEFAULT_LIMIT);
    }

    public CommentReplyListApi(String commentId,String sort, int offset) {
        this(commentId,sort, offset, DEFAULT_LIMIT);
    }

    @Override
    public ApiCallResponse<CommentReply[]> call(Context context) {

        TreeMap<String, String> params = new TreeMap<String, String>();

        params.put("limit", String.valueOf(limit));
        params.put("offset", String.valueOf(offset));
        // A null sort passed to a constructor is stored in the map as a null value, and ApiUtils
        // decides how to encode it.
        params.put("sort", sort);
        params.put("commentId", commentId);

        HttpRequest request = new HttpRequest(ApiUtils.getApiUrl(context,URL, params));
        return ApiUtils.getApiCallResponseByHttpRequest(context, this, request, CommentReply[].class);
    }
}
