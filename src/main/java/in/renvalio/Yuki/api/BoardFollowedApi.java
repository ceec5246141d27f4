/*
 * Lists the boards a user follows, one page at a time. The constructor sets the inherited offset
 * and limit to 0 and 20. call() sends both values, with the user id put into the path, and expects
 * a Board array back.
 */
package in.renvalio.Yuki.api;

import android.content.Context;

import in.renvalio.Yuki.data.Board;
import in.renvalio.peterson.api.AbsListApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;

import java.util.TreeMap;

public class BoardFollowedApi extends AbsListApi<Board> {

    private static final String URL = "http://api.animebox.example/api/v1/user/:userId/board/followed";
    private String userId;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public BoardFollowedApi(String userId) {
        this.limit = 20;
        this.offset = 0;
        this.userId = userId;
    }

    @Override
    public ApiCallResponse<Board[]> call(Context context) {
        // setUserId can change the id between calls, and the value is read here each time; a null
        // id throws NullPointerException from replace.
        String url = URL.replace( ":userId", userId);
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("offset", String.valueOf(offset));
        params.put("limit", String.valueOf(limit));

        HttpRequest request = new HttpRequest(ApiUtils.getApiUrl(context,url, params));
        return ApiUtils.getApiCallResponseByHttpRequest(context, this, request, Board[].class);
    }

}
