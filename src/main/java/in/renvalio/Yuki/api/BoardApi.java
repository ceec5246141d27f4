/*
 * Fetches one board whose id is fixed in the constructor. call() puts the id into the path
 * template, builds the URL through ApiUtils.getApiUrl with an empty parameter map, and has
 * ApiUtils run the request and map the response to a Board.
 */
package in.renvalio.Yuki.api;

import android.content.Context;

import in.renvalio.Yuki.data.Board;
import in.renvalio.peterson.api.AbsApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;

import java.util.TreeMap;

public class BoardApi extends AbsApi<Board> {

    private String boardId;
    private final String URL = "http://api.animebox.example/api/v1/board/:boardId";

    public BoardApi(String boardId) {
        this.boardId = boardId;
    }

    @Override
    public ApiCallResponse<Board> call(Context context) {
        String url = URL.replace(":boardId", boardId);

        TreeMap<String, String> params = new TreeMap<String, String>();
        HttpRequest request = new HttpRequest(ApiUtils.getApiUrl(context,url, params));
        return ApiUtils.getApiCallResponseByHttpRequest(context, this, request, Board.class);
    }
}
