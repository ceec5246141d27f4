/*
 * Pages through the items of one board. The board id is fixed at construction, and paging starts
 * at offset 0 with pages of 20. call() sends limit, offset and a fixed types filter, and parses
 * the reply as a BoardItem array.
 */
package in.renvalio.Yuki.api;

import android.content.Context;

import in.renvalio.Yuki.data.BoardItem;
import in.renvalio.peterson.api.AbsListApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;

import java.util.TreeMap;

public class BoardPictureListApi extends AbsListApi<BoardItem> {
    public static final String URL = "http://api.animebox.example/api/v1/board/:boardId/board_item";

    private final String boardId;
    public BoardPictureListApi(String boardId) {
        this.boardId = boardId;
        this.limit = 20;
        this.offset = 0;
    }

    @Override
    public ApiCallResponse<BoardItem[]> call(Context context) {
        String url = URL.replace(":boardId", this.boardId);
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("limit", String.valueOf(limit));
        params.put("offset", String.valueOf(offset));
        // types is always "0" here; unlike the add and remove requests, this class has no setter
        // to change it.
        params.put("types","0");


        HttpRequest request = new HttpRequest(ApiUtils.getApiUrl(context,url, params));
        return ApiUtils.getApiCallResponseByHttpRequest(context, this, request, BoardItem[].class);
    }
}
