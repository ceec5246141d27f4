/*
 * Fetches one page of votes on a topic as a CommentVote array. The four-argument constructor
 * stores topic id, sort, offset and limit, and the shorter forms fill in the missing values from
 * the defaults. call puts all four into the query parameters and requests the same path that
 * TopicVoteApi sends its PUT to.
 */
package in.renvalio.Yuki.api;

import android.content.Context;

import in.renvalio.Yuki.data.CommentVote;
import in.renvalio.peterson.api.AbsListApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;

import java.util.TreeMap;

public class TopicVoteListApi extends AbsListApi<CommentVote> {
    private static final long serialVersionUID = 1L;
    private static final String URL = "http://api.example/api/v1/topic/:topicId/vote";

    private static final int DEFAULT_OFFSET = 0;
    private static final int DEFAULT_LIMIT = 10;

    /**
     * Sort strings are sent verbatim as the sort parameter: SORT_TIME orders by insertion time,
     * newest first, and SORT_HOT by the hot value, descending.
     */
    public static final String SORT_TIME = "insertedTime DESC";
    public static final String SORT_HOT = "hot DESC";

    public static final String DEFAULT_SORT = SORT_TIME;

    private String topicId;
    private String sort;

    public TopicVoteListApi(String topicId, String sort, int offset, int limit) {
        // offset and limit are fields inherited from AbsListApi.
        this.offset = offset;
        this.limit = limit;
        this.topicId = topicId;
        this.sort = sort;
    }

    /**
     * The single argument becomes topicId; for example, new TopicVoteListApi(id) yields sort
     * "insertedTime DESC", offset 0 and limit 10.
     */
    public TopicVoteListApi(String commentId) {
        this(commentId, DEFAULT_SORT, DEFAULT_OFFSET, DEFAULT_LIMIT);
    }

    public TopicVoteListApi(String commentId, String sort) {
        this(commentId, sort, DEFAULT_OFFSET, DEFAULT_LIMIT);
    }

    public TopicVoteListApi(String commentId, String sort, int offset) {
        this(commentId, sort, offset, DEFAULT_LIMIT);
    }

    @Override
    public ApiCallResponse<CommentVote[]> call(Context context) {
        String url = URL.replace(":topicId", topicId);

        // TreeMap keeps keys sorted, so the parameters come out as limit, offset, sort, topicId
        // whatever the insertion order.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("limit", String.valueOf(limit));
        params.put("offset", String.valueOf(offset));
        params.put("sort", sort);
        params.put("topicId", topicId);

        HttpRequest request = new HttpRequest(ApiUtils.getApiUrl(context, url, params));

        return ApiUtils.getApiCallResponseByHttpRequest(context, this, request, CommentVote[].class);
    }
}
