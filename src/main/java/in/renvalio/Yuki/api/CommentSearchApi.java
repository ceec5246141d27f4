/*
 * Searches comments by keyword and returns pages of EpComment results. Every constructor leads to
 * the three-argument form, with offset defaulting to 0 and limit to 20. call() sends limit, offset
 * and keyword to the fixed search path.
 */
package in.renvalio.Yuki.api;

import android.content.Context;

import in.renvalio.Yuki.data.EpComment;
import in.renvalio.peterson.api.AbsListApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;

import java.util.TreeMap;

public class CommentSearchApi extends AbsListApi<EpComment> {
    private static final int DEFAULT_OFFSET = 0;
    private static final int DEFAULT_LIMIT = 20;
    private final String URL = "http://api.animebox.example/api/v1/comment/search";
    private String keyword;
    private static final long serialVersionUID = 1L;

    public CommentSearchApi(String keyword,int offset, int limit) {
        this.offset = offset;
        this.limit = limit;
        this.keyword = keyword;
    }

    /**
     * Same as new CommentSearchApi(keyword, 0, 20).
     */
    public CommentSearchApi(String keyword) {
        this(keyword,DEFAULT_OFFSET,DEFAULT_LIMIT);
    }


    public CommentSearchApi(String keyword,String sort) {
        this(keyword,DEFAULT_OFFSET,DEFAULT_LIMIT);
    }

    /**
     * Keeps the default limit of 20 but starts at the given offset; for example, offset 40
     * requests 20 results from position 40.
     */
    public CommentSearchApi(String keyword,String sort, int offset) {
        this(keyword, offset, DEFAULT_LIMIT);
    }

    @Override
    public ApiCallResponse<EpComment[]> call(Context context) {

        TreeMap<String, String> params = new TreeMap<String, String>();

        params.put("limit", String.valueOf(limit));
        params.put("offset", String.valueOf(offset));
        // No path substitution happens here, so the keyword travels only as a parameter.
        params.put("keyword", keyword);

        HttpRequest request = new HttpRequest(ApiUtils.getApiUrl(context,URL, params));
        return ApiUtils.getApiCallResponseByHttpRequest(context, this, request, EpComment[].class);
    }
}
