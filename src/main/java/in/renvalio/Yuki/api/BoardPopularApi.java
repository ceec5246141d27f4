/*
 * Requests the popular-board list, paged by the inherited offset and limit, which the constructor
 * sets to 0 and 20. call() needs no path substitution and uses the constant URL as it is,
 * returning a Board array.
 */
package in.renvalio.Yuki.api;

import android.content.Context;

import in.renvalio.Yuki.data.Board;
import in.renvalio.peterson.api.AbsListApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;

import java.util.TreeMap;

public class BoardPopularApi extends AbsListApi<Board> {

    private static final String URL = "http://api.animebox.example/api/v1//board/popular";
    public BoardPopularApi() {
        this.limit = 20;
        this.offset = 0;
    }

    @Override
    public ApiCallResponse<Board[]> call(Context context) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        // offset and limit are read at call time, so a change made before a call applies to that
        // request.
        params.put("offset", String.valueOf(offset));
        params.put("limit", String.valueOf(limit));

        HttpRequest request = new HttpRequest(ApiUtils.getApiUrl(context,URL, params));
        return ApiUtils.getApiCallResponseByHttpRequest(context, this, request, Board[].class);
    }

}
