/*
 * Fetches one page of votes on a picture. The constructors fix the picture id, sort, offset and
 * limit. call fills the path placeholder, sends all four as parameters and parses the reply as a
 * Vote array.
 */
package in.renvalio.Yuki.api;

import android.content.Context;

import in.renvalio.Yuki.data.Vote;
import in.renvalio.peterson.api.AbsListApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;

import java.util.TreeMap;

/**
 * 绘板点赞的列表
 */
public class PictureVoteListApi extends AbsListApi<Vote> {

    private static final long serialVersionUID = 1L;

    private static final String URL = "http://api.example/api/v1/picture/:pictureId/vote";

    public static final String SORT_TIME = "insertedTime DESC";
    /**
     * SORT_HOT is available to callers, but no constructor chooses it by default.
     */
    public static final String SORT_HOT = "hot DESC";
    public static final String DEFAULT_SORT = SORT_TIME;

    /**
     * Pages default to 10 votes, half the reply list's default of 20.
     */
    private static final int DEFAULT_LIMIT = 10;
    private static final int DEFAULT_OFFSET = 0;

    private String pictureId;
    private String sort;

    /**
     * Each shorter constructor delegates to the four-argument one, and omitted values become
     * SORT_TIME, offset 0 and limit 10. For example, new PictureVoteListApi(id, SORT_HOT, 20) asks
     * for the third page of 10.
     */
    public PictureVoteListApi(String pictureId) {
        this(pictureId, SORT_TIME, DEFAULT_OFFSET, DEFAULT_LIMIT);
    }

    public PictureVoteListApi(String pictureId, String sort) {
        this(pictureId, sort, DEFAULT_OFFSET, DEFAULT_LIMIT);
    }

    public PictureVoteListApi(String pictureId, String sort, int offset) {
        this(pictureId, sort, offset, DEFAULT_LIMIT);
    }

    public PictureVoteListApi(String pictureId, String sort, int offset, int limit) {
        super();
        this.offset = offset;
        this.limit = limit;
        this.pictureId = pictureId;
        this.sort = sort;
    }

    @Override
    public ApiCallResponse<Vote[]> call(Context context) {
        String url = URL.replace(":pictureId", pictureId);

        TreeMap<String, String> params = new TreeMap<>();
        params.put("limit", String.valueOf(limit));
        params.put("offset", String.valueOf(offset));
        params.put("sort", sort);
        params.put("pictureId", pictureId);

        HttpRequest request = new HttpRequest(ApiUtils.getApiUrl(context, url, params));
        return ApiUtils.getApiCallResponseByHttpRequest(context, this, request,
                Vote[].class);
    }

}
