/*
 * Fetches the custom_entrances setting from the backend config path and parses the reply as a
 * CustomEntrance. FeatureBannerApi and GroupFeatureBannerApi read the same path and differ only in
 * the fields value.
 */
package in.renvalio.Yuki.api;

import android.content.Context;

import in.renvalio.Yuki.data.CustomEntrance;
import in.renvalio.peterson.api.AbsApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;

import java.util.TreeMap;

public class CustomEntrancesApi extends AbsApi<CustomEntrance> {
    private static final long serialVersionUID = 1L;

    private static final String URL = "http://backend.example/api/v1/config/";

    @Override
    public ApiCallResponse<CustomEntrance> call(Context context) {
        TreeMap<String, String> params = new TreeMap<>();
        // The fields parameter selects which config entry the reply carries.
        params.put("fields", "custom_entrances");
        HttpRequest httpRequest = new HttpRequest(
                ApiUtils.getApiUrl(context, URL, params));
        return ApiUtils.getApiCallResponseByHttpRequest(context, this, httpRequest, CustomEntrance.class);
    }
}
