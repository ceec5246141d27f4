/*
 * Unfollows a board by sending a POST with no parameters to the board's unfollow path. call()
 * replaces :boardId, builds the URL through ApiUtils.getApiUrl with an empty map, and returns the
 * ApiUtils result typed as Serializable.
 */
package in.renvalio.Yuki.api;

import android.content.Context;

import in.renvalio.peterson.api.AbsApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;

import java.io.Serializable;
import java.util.TreeMap;

public class BoardUnfollowApi extends AbsApi<Serializable> {

    private String boardId;
    private static final String URL = "http://api.animebox.example/api/v1/board/:boardId/unfollow";

    public void setBoardId(String boardId) {
        this.boardId = boardId;
    }


    @Override
    public ApiCallResponse<Serializable> call(Context context) {

        // A null boardId makes replace throw, so setBoardId must run before call().
        String url = URL.replace(":boardId",  boardId);
        TreeMap<String, String> params = new TreeMap<String, String>();

        HttpRequest request = new HttpRequest(ApiUtils.getApiUrl(context,url, params), "POST");
        return ApiUtils.getApiCallResponseByHttpRequest(context, this, request, Serializable.class);
    }
}
