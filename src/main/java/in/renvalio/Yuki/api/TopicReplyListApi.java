/*
 * Fetches one page of replies for a topic. All four constructors chain to the last one, filling a
 * missing sort, offset or limit with insertedTime asc, 0 or 20. call sends all four values as
 * parameters and also puts the topic id in the path.
 */
package in.renvalio.Yuki.api;

import android.content.Context;

import in.renvalio.Yuki.data.TopicReply;
import in.renvalio.peterson.api.AbsListApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;

import java.util.TreeMap;

public class TopicReplyListApi extends AbsListApi<TopicReply> {
    private static final int DEFAULT_OFFSET = 0;
    private static final int DEFAULT_LIMIT = 20;

    private static final long serialVersionUID = 1L;

    private String topicId;
    private String sort;

    public static final String SORT_TIME = "insertedTime asc";
    /**
     * The default sort is oldest first by inserted time, the same ordering that TopicReplyApi
     * sends.
     */
    public static final String DEFAULT_SORT = SORT_TIME;

    private final String URL = "http://api.example/api/v1/topic/:topicId/reply";

    public TopicReplyListApi(String topicId) {
        this(topicId, DEFAULT_SORT, DEFAULT_OFFSET, DEFAULT_LIMIT);
    }

    /**
     * A null sort passed here is stored as it is and then put into the parameters unchanged.
     */
    public TopicReplyListApi(String topicId, String sort) {
        this(topicId, sort, DEFAULT_OFFSET, DEFAULT_LIMIT);
    }

    public TopicReplyListApi(String topicId, String sort, int offset) {
        this(topicId, sort, offset, DEFAULT_LIMIT);
    }

    public TopicReplyListApi(String topicId, String sort, int offset, int limit) {
        this.offset = offset;
        this.limit = limit;
        this.topicId = topicId;
        this.sort = sort;
    }

    @Override
    public ApiCallResponse<TopicReply[]> call(Context context) {
        // For example, topicId "5" gives .../topic/5/reply; TreeMap orders the parameters limit,
        // offset, sort, topicId.
        String url = URL.replace(":topicId", topicId);

        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("limit", String.valueOf(this.limit));
        params.put("offset", String.valueOf(this.offset));
        params.put("sort", this.sort);
        params.put("topicId", this.topicId);

        HttpRequest request = new HttpRequest(ApiUtils.getApiUrl(context, url, params));

        return ApiUtils.getApiCallResponseByHttpRequest(context, this, request, TopicReply[].class);
    }
}
