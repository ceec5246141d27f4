/*
 * Requests the featured picture events and parses them into a PictureEvent array, with no paging
 * values or filters sent.
 */
package in.renvalio.Yuki.api;

import android.content.Context;

import in.renvalio.Yuki.data.PictureEvent;
import in.renvalio.peterson.api.AbsListApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;

import java.util.TreeMap;

/**
 * 发现banner
 */
public class PictureFeatureBannerApi extends AbsListApi<PictureEvent> {

    private static final long serialVersionUID = 1L;

    private static final String URL = "http://api.example/api/v1/picture_event/featured";

    @Override
    public ApiCallResponse<PictureEvent[]> call(Context context) {
        TreeMap<String, String> params = new TreeMap<>();
        // The class inherits limit and offset from the list base, but call never puts them in the
        // map, so every call sends the same empty parameter set.
        HttpRequest request = new HttpRequest(ApiUtils.getApiUrl(context, URL, params));
        return ApiUtils.getApiCallResponseByHttpRequest(context, this, request,
            PictureEvent[].class);
    }

}
