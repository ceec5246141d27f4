/*
 * Reports a comment with a POST that has no parameters. On each call, the id given at construction
 * replaces :commentId in the path template, and the ApiUtils response is typed as Serializable.
 */
package in.renvalio.Yuki.api;

import android.content.Context;

import in.renvalio.peterson.api.AbsApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;

import java.io.Serializable;
import java.util.TreeMap;

public class CommentReportApi extends AbsApi<Serializable> {

    private String commentId;
    private final String URL = "http://api.animebox.example/api/v1/comment/:commentId/report";

    public CommentReportApi(String commentId) {
        this.commentId = commentId;
    }

    @Override
    public ApiCallResponse<Serializable> call(Context context) {

        // A null commentId makes replace throw NullPointerException here rather than in the
        // constructor.
        String url = URL.replace(":commentId", commentId);
        TreeMap<String, String> params = new TreeMap<String, String>();

        HttpRequest request = new HttpRequest(ApiUtils.getApiUrl(context,url, params), "POST");
        return ApiUtils.getApiCallResponseByHttpRequest(context, this, request, Serializable.class);
    }
}
