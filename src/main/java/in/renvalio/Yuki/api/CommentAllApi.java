/*
 * Loads the episode comments of one anime in pages. Every constructor leads to the three-argument
 * form, which fills in offset 0 and limit 20 where they are not given. call() puts the anime id
 * into the path, sends limit and offset, and expects an EpComment array.
 */
package in.renvalio.Yuki.api;

import android.content.Context;

import in.renvalio.Yuki.data.EpComment;
import in.renvalio.peterson.api.AbsListApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;

import java.util.TreeMap;

public class CommentAllApi extends AbsListApi<EpComment> {
    private static final int DEFAULT_OFFSET = 0;
    private static final int DEFAULT_LIMIT = 20;
    /**
     * URL is a constant, so each call() works from the unchanged template.
     */
    private final String URL = "http://api.animebox.example/api/v1/anime/:animeId/ep_comment";
    private String animeId;
    private static final long serialVersionUID = 1L;

    public CommentAllApi(String animeId,int offset, int limit) {
        this.offset = offset;
        this.limit = limit;
        this.animeId = animeId;
    }

    /**
     * Same as new CommentAllApi(animeId, 0, 20).
     */
    public CommentAllApi(String animeId) {
        this(animeId,DEFAULT_OFFSET,DEFAULT_LIMIT);
    }


    public CommentAllApi(String animeId,String sort) {
        this(animeId,DEFAULT_OFFSET,DEFAULT_LIMIT);
    }

    public CommentAllApi(String animeId,String sort, int offset) {
        this(animeId, offset, DEFAULT_LIMIT);
    }

    @Override
    public ApiCallResponse<EpComment[]> call(Context context) {

        // A null animeId makes replace throw NullPointerException.
        String url = URL.replace(":animeId", animeId);
        TreeMap<String, String> params = new TreeMap<String, String>();

        params.put("limit", String.valueOf(limit));
        params.put("offset", String.valueOf(offset));

        HttpRequest request = new HttpRequest(ApiUtils.getApiUrl(context,url, params));
        return ApiUtils.getApiCallResponseByHttpRequest(context, this, request, EpComment[].class);
    }
}
