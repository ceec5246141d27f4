/*
 * Fetches one page of boards for a picture. The caller sets the picture id and may change the
 * inherited limit and offset. Then call fills the path placeholder, sends the paging values as
 * parameters and parses the reply as a Board array.
 */
package in.renvalio.Yuki.api;

import android.content.Context;

import in.renvalio.Yuki.data.Board;
import in.renvalio.peterson.api.AbsListApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;

import java.util.TreeMap;

public class PictureBoardListApi extends AbsListApi<Board> {

    public static final String URL = "http://api.example/api/v1/picture/:pictureId/board";

    private String pictureId;

    /**
     * Starts on the first page with 20 boards per page. An offset of 40 would skip the first two
     * pages of 20.
     */
    public PictureBoardListApi() {
        super();
        this.limit = 20;
        this.offset = 0;
    }

    public void setPictureId(String pictureId) {
        this.pictureId = pictureId;
    }

    @Override
    public ApiCallResponse<Board[]> call(Context context) {
        String url = URL.replace(":pictureId", pictureId);

        TreeMap<String, String> params = new TreeMap<>();
        params.put("limit", String.valueOf(limit));
        params.put("offset", String.valueOf(offset));
        HttpRequest request = new HttpRequest(ApiUtils.getApiUrl(context, url, params));
        return ApiUtils.getApiCallResponseByHttpRequest(context, this, request,
                Board[].class);
    }
}
