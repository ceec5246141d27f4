/*
 * Fetches the featured_banner entry from the backend config path and parses it as a FeatureBanner;
 * only the fields value sets it apart from the other config readers.
 */
package in.renvalio.Yuki.api;

import android.content.Context;

import in.renvalio.Yuki.data.FeatureBanner;
import in.renvalio.peterson.api.AbsApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;

import java.util.TreeMap;

public class FeatureBannerApi extends AbsApi<FeatureBanner> {
    private static final long serialVersionUID = 1L;

    private final static String URL = "http://backend.example/api/v1/config/";

    @Override
    public ApiCallResponse<FeatureBanner> call(Context context) {
        TreeMap<String, String> params = new TreeMap<>();
        // Changing this string picks a different config entry, but the reply type FeatureBanner
        // must still match it.
        params.put("fields", "featured_banner");
        HttpRequest httpRequest = new HttpRequest(
                ApiUtils.getApiUrl(context, URL, params));
        return ApiUtils.getApiCallResponseByHttpRequest(context, this, httpRequest, FeatureBanner.class);
    }
}
