/*
 * Fetches one page of popular picture tags as a Tag array. The constructor fixes the page at the
 * first 20 entries sorted by "hot DESC", and call sends those three values as query parameters.
 */
package in.renvalio.Yuki.api;

import android.content.Context;

import in.renvalio.Yuki.data.Tag;
import in.renvalio.peterson.api.AbsListApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;

import java.util.TreeMap;

public class PopularPictureTagListApi extends AbsListApi<Tag> {
    private static final String URL = "http://api.example/api/v1/picture_tag/popular";
    private static final long serialVersionUID = 1L;

    private String sort;

    public PopularPictureTagListApi() {
        this.limit = 20;
        this.offset = 0;
        this.sort = "hot DESC";
    }

    @Override
    public ApiCallResponse<Tag[]> call(Context context) {
        // A TreeMap keeps its keys sorted, so the parameters always reach ApiUtils.getApiUrl in
        // the order limit, offset, sort.
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("limit", String.valueOf(this.limit));
        params.put("offset", String.valueOf(this.offset));
        params.put("sort", this.sort);

        HttpRequest request = new HttpRequest(ApiUtils.getApiUrl(context, URL, params));

        return ApiUtils.getApiCallResponseByHttpRequest(context, this, request, Tag[].class);
    }
}
