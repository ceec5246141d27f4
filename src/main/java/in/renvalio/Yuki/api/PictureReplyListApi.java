/*
 * Fetches one page of replies to a picture. The constructors fix the picture id, sort, offset and
 * limit at creation. call fills the path placeholder, sends all four values as parameters and
 * parses the reply as a PictureReply array.
 */
package in.renvalio.Yuki.api;

import android.content.Context;

import in.renvalio.Yuki.data.PictureReply;
import in.renvalio.peterson.api.AbsListApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;

import java.util.TreeMap;

/**
 * 绘板评论列表
 */
public class PictureReplyListApi extends AbsListApi<PictureReply> {
    private static final long serialVersionUID = 1L;

    private final String URL = "http://api.example/api/v1/picture/:pictureId/reply";
    private static final int DEFAULT_LIMIT = 20;
    private static final int DEFAULT_OFFSET = 0;
    public static final String SORT_TIME = "insertedTime asc";
    /**
     * The default sort is ascending insert time, so the earliest-inserted reply comes first.
     */
    public static final String DEFAULT_SORT = SORT_TIME;

    private String pictureId;
    private String sort;

    /**
     * Each shorter constructor delegates to the four-argument one and fills the missing values
     * with offset 0 and limit 20.
     */
    public PictureReplyListApi(String pictureId) {
        this(pictureId, SORT_TIME, DEFAULT_OFFSET, DEFAULT_LIMIT);
    }

    public PictureReplyListApi(String pictureId, String sort) {
        this(pictureId, sort, DEFAULT_OFFSET, DEFAULT_LIMIT);
    }

    public PictureReplyListApi(String pictureId, String sort, int offset) {
        this(pictureId, sort, offset, DEFAULT_LIMIT);
    }

    public PictureReplyListApi(String pictureId, String sort, int offset, int limit) {
        super();
        this.offset = offset;
        this.limit = limit;
        this.pictureId = pictureId;
        this.sort = sort;
    }

    @Override
    public ApiCallResponse<PictureReply[]> call(Context context) {
        String url = URL.replace(":pictureId", pictureId);

        TreeMap<String, String> params = new TreeMap<>();
        params.put("limit", String.valueOf(limit));
        params.put("offset", String.valueOf(offset));
        // The sort string goes out as given. A null from the caller is stored in the map as a null
        // value.
        params.put("sort", sort);
        params.put("pictureId", pictureId);

        HttpRequest request = new HttpRequest(ApiUtils.getApiUrl(context, url, params));
        return ApiUtils.getApiCallResponseByHttpRequest(context, this, request,
                PictureReply[].class);
    }

}
