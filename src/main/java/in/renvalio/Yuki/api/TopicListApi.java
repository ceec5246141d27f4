/*
 * Fetches one page of topics in a group, either all of them or only the selected ones. The
 * constructors set the group, offset and limit, with offset defaulting to 0 and limit to 20.
 * setType and setSortType change the request before call builds the path and parameters from these
 * values.
 */
package in.renvalio.Yuki.api;

import android.content.Context;
import android.text.TextUtils;

import in.renvalio.Yuki.data.Topic;
import in.renvalio.peterson.api.AbsListApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;

import java.util.TreeMap;

@SuppressWarnings("unused")
public class TopicListApi extends AbsListApi<Topic> {
    /**
     * Ready-made sort strings to pass to setSortType.
     */
    public static final String SORT_HOT = "hot desc";
    public static final String SORT_REPLY = "replyTime desc";
    public static final String SORT_POST = "insertedTime desc";

    public static final int DEFAULT_OFFSET = 0;
    public static final int DEFAULT_LIMIT = 20;

    private static final long serialVersionUID = 1L;

    private static final String URL = "http://api.example/api/v1/group/:groupId/topic";

    private String groupId;
    private String sortType;
    /**
     * Starts at 0, the plain list; only 1 changes the request, and any other value behaves like 0.
     */
    private int type = 0;

    public TopicListApi(String groupId) {
        this(groupId, DEFAULT_OFFSET, DEFAULT_LIMIT);
    }

    public TopicListApi(String groupId, int offset) {
        this(groupId, offset, DEFAULT_LIMIT);
    }

    public TopicListApi(String groupId, int offset, int limit) {
        this.offset = offset;
        this.limit = limit;
        this.groupId = groupId;
    }

    @Override
    public ApiCallResponse<Topic[]> call(Context context) {
        // For example, groupId "7" with type 1 becomes .../group/7/topic/selected.
        String url = URL.replace(":groupId", groupId);

        // type 1 lists only the selected topics
        if (type == 1) {
            url = url + "/selected";
        }

        // The group id is sent both in the path and as a parameter; TreeMap order gives groupId,
        // limit, offset, sort.
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("limit", String.valueOf(this.limit));
        params.put("offset", String.valueOf(this.offset));
        params.put("groupId", this.groupId);
        // When no sort is set, the sort key is left out entirely instead of being sent empty.
        if (!(this.sortType == null || TextUtils.isEmpty(this.sortType))) {
            params.put("sort", this.sortType);
        }

        HttpRequest request = new HttpRequest(ApiUtils.getApiUrl(context, url, params));

        return ApiUtils.getApiCallResponseByHttpRequest(context, this, request, Topic[].class);
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSortType() {
        return sortType;
    }

    public void setSortType(String sortType) {
        this.sortType = sortType;
    }
}
