/*
 * Edits an existing board. It builds the same name, imageUrl and intro map as board creation, but
 * sends it by PUT to the board's own path after replacing :boardId. The reply is parsed as the
 * updated Board.
 */
package in.renvalio.Yuki.api;

import android.content.Context;

import in.renvalio.Yuki.data.Board;
import in.renvalio.peterson.api.AbsApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;

import java.util.TreeMap;

public class BoardUpdateApi extends AbsApi<Board> {
    private String boardId;
    private static String URL = "http://api.animebox.example/api/v1/board/:boardId";

    public void setBoardId(String boardId) {
        this.boardId = boardId;
    }

    private static final long serialVersionUID = 1L;
    private String name;
    private String imageUrl;
    private String intro;
    public void setName(String name) {
        this.name = name;
    }
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
    @Override
    public ApiCallResponse<Board> call(Context context) {
        // setBoardId must run before call(), since a null id makes replace throw
        // NullPointerException.
        String url = URL.replace(":boardId",  boardId);

        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("name", name);
        // Fields left null are omitted, so an update where only setName was called sends just
        // name; name itself is put without any null check.
        if(imageUrl != null)
            params.put("imageUrl", imageUrl);
        if(intro != null)
            params.put("intro", intro);
        // The fields travel as the separate parameter argument to HttpRequest, and the URL is
        // built from an empty map.
        HttpRequest request = new HttpRequest(ApiUtils.getApiUrl(context,url, new TreeMap<String, String>()), "PUT", params);
        return ApiUtils.getApiCallResponseByHttpRequest(context, this, request, Board.class);
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }
}
