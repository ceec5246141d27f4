/*
 * Adds an item to a board. The setters collect the board id, item id, type and content. call()
 * then builds a POST request whose URL ApiUtils.getApiUrl makes from the board path and a sorted
 * parameter map. ApiUtils runs the request and returns the result as an untyped Serializable.
 */
package in.renvalio.Yuki.api;

import android.content.Context;

import in.renvalio.peterson.api.AbsApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;

import java.io.Serializable;
import java.util.TreeMap;

public class BoardAddItemApi extends AbsApi<Serializable> {

    private static final long serialVersionUID = 1L;
    private String boardId;
    /**
     * Defaults to "0", so the type parameter is still sent when setType is never called.
     */
    private String type = "0";
    private String itemId;
    private String content;

    public void setBoardId(String boardId) {
        this.boardId = boardId;
    }
    public void setType(String type) {
        this.type = type;
    }
    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setContent(String content) {
        this.content = content;
    }
    private static final String URL = "http://api.animebox.example/api/v1/board/:boardId/add";
    @Override
    public ApiCallResponse<Serializable> call(Context context) {

        // setBoardId must run before call(), because String.replace throws NullPointerException
        // when the replacement is null.
        String url = URL.replace(":boardId",  boardId);

        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("itemId", itemId);
        params.put("type", type);
        params.put("content", content);
        HttpRequest request = new HttpRequest(ApiUtils.getApiUrl(context,url, params), "POST");
        return ApiUtils.getApiCallResponseByHttpRequest(context, this, request, Serializable.class);
    }
    public String getItemId() {
        return itemId;
    }
}
