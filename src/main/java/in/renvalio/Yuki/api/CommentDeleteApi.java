/*
 * Deletes one comment with a DELETE request. The constructor appends the id to the comment base
 * path, and call() also sends it as a commentId parameter through ApiUtils.getApiUrl, returning a
 * Serializable result.
 */
package in.renvalio.Yuki.api;

import android.content.Context;

import in.renvalio.peterson.api.AbsApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;

import java.io.Serializable;
import java.util.TreeMap;

public class CommentDeleteApi extends AbsApi<Serializable> {

    private String URL;
    private String commentId;

    public CommentDeleteApi(String commentId) {
        this.commentId = commentId;
        // The path is built once here, so it keeps the id given at construction; string
        // concatenation turns a null id into the text "null".
        URL = "http://api.animebox.example/api/v1/comment/" + commentId;
    }

    @Override
    public ApiCallResponse<Serializable> call(Context context) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("commentId", commentId);
        HttpRequest request = new HttpRequest(ApiUtils.getApiUrl(context,URL, params), "DELETE");
        return ApiUtils.getApiCallResponseByHttpRequest(context, this, request, Serializable.class);
    }
}
