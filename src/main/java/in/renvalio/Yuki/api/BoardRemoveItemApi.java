/*
 * Removes an item from a board, in the same way as adding one but without a content field. The
 * setters collect the board id, item id and type. call() posts them to the board's remove path
 * built by ApiUtils.getApiUrl and returns a Serializable response.
 */
package in.renvalio.Yuki.api;

import android.content.Context;

import in.renvalio.peterson.api.AbsApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;

import java.io.Serializable;
import java.util.TreeMap;

public class BoardRemoveItemApi extends AbsApi<Serializable> {

    private static final long serialVersionUID = 1L;
    private String boardId;
    /**
     * Defaults to "0", so the type parameter is still sent when setType is never called.
     */
    private String type = "0";
    private String itemId;

    public void setBoardId(String boardId) {
        this.boardId = boardId;
    }
    public void setType(String type) {
        this.type = type;
    }
    public void setItemId(String itemId) {
        this.itemId = itemId;
    }
    private static final String URL = "http://api.animebox.example/api/v1/board/:boardId/remove";
    @Override
    public ApiCallResponse<Serializable> call(Context context) {

        // A null boardId makes replace throw NullPointerException, so setBoardId must come first.
        String url = URL.replace(":boardId",  boardId);

        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("itemId", itemId);
        params.put("type", type);

        HttpRequest request = new HttpRequest(ApiUtils.getApiUrl(context,url, params), "POST");
        return ApiUtils.getApiCallResponseByHttpRequest(context, this, request, Serializable.class);
    }


    /**
     * Returns the item this request targets, for example so it can be read back when handling the
     * response.
     */
    public String getItemId() {
        return itemId;
    }
}
