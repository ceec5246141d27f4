/*
 * Pages through the comments on one episode. The constructors set the episode, sort order, offset
 * and limit, and the shorter ones chain to the four-argument one with defaults. call sends all
 * four as query parameters to the episode's comment path and parses the reply as an EpComment
 * array.
 */
package in.renvalio.Yuki.api;

import android.content.Context;

import in.renvalio.Yuki.data.EpComment;
import in.renvalio.peterson.api.AbsListApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;

import java.util.TreeMap;

public class EpCommentListApi extends AbsListApi<EpComment> {
    private static final long serialVersionUID = 1L;

    public static final String DEFAULT_SORT = "insertedTime DESC";
    /**
     * Twice the page size of CommentVoteListApi, which defaults to 10.
     */
    private static final int DEFAULT_LIMIT = 20;
    private static final int DEFAULT_OFFSET = 0;

    public static final String SORT_TIME = "insertedTime DESC";
    /**
     * Pass this as sort to get hot DESC order instead of newest first.
     */
    public static final String SORT_HOT = "hot DESC";

    private String URL;

    private String epId;
    private String sort;

    public EpCommentListApi(String epId, String sort, int offset, int limit) {
        this.offset = offset;
        this.limit = limit;
        this.epId = epId;
        this.sort = sort;
        this.URL = "http://backend.example/api/v1/ep/" +
                this.epId + "/comment";
    }

    public EpCommentListApi(String epId) {
        // Example: new EpCommentListApi("e1") asks for offset 0, limit 20 and sort insertedTime
        // DESC.
        this(epId, DEFAULT_SORT, DEFAULT_OFFSET, DEFAULT_LIMIT);
    }

    public EpCommentListApi(String epId, String sort) {
        this(epId, sort, DEFAULT_OFFSET, DEFAULT_LIMIT);
    }

    public EpCommentListApi(String epId, String sort, int offset) {
        this(epId, sort, offset, DEFAULT_LIMIT);
    }

    @Override
    public ApiCallResponse<EpComment[]> call(Context context) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("limit", String.valueOf(limit));
        params.put("offset", String.valueOf(offset));
        params.put("sort", sort);
        // The episode id goes into the query as well as the path.
        params.put("epId", epId);
        HttpRequest httpRequest = new HttpRequest(ApiUtils.getApiUrl(context, URL, params));

        return ApiUtils.getApiCallResponseByHttpRequest(context, this, httpRequest, EpComment[].class);
    }
}
