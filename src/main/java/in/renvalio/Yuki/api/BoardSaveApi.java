/*
 * Creates a board with a PUT request. name is always put in the map, while imageUrl and intro are
 * added only when set. The map goes to HttpRequest as its own argument rather than into the URL,
 * and the response is parsed as a Board.
 */
package in.renvalio.Yuki.api;

import android.content.Context;

import in.renvalio.Yuki.data.Board;
import in.renvalio.peterson.api.AbsApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;

import java.util.TreeMap;

public class BoardSaveApi extends AbsApi<Board> {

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
    private static final String URL = "http://api.animebox.example/api/v1/board";
    @Override
    public ApiCallResponse<Board> call(Context context) {

        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("name", name);
        // Null optional fields are left out of the map entirely, while name is put even when it is
        // null.
        if(imageUrl != null)
            params.put("imageUrl", imageUrl);
        if(intro != null)
            params.put("intro", intro);
        // The URL is built from an empty map, so none of the board fields appear in it.
        HttpRequest request = new HttpRequest(ApiUtils.getApiUrl(context,URL, new TreeMap<String, String>()), "PUT", params);
        return ApiUtils.getApiCallResponseByHttpRequest(context, this, request, Board.class);
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }
}
