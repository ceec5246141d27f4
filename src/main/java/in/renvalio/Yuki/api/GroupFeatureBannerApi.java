/*
 * Fetches the group_featured_banner entry from the backend config path and parses it as a
 * GroupFeatureBanner.
 */
package in.renvalio.Yuki.api;

import android.content.Context;

import in.renvalio.Yuki.data.GroupFeatureBanner;
import in.renvalio.peterson.api.AbsApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;

import java.util.TreeMap;

public class GroupFeatureBannerApi extends AbsApi<GroupFeatureBanner> {
    private static final long serialVersionUID = 1L;

    private final static String URL = "http://backend.example/api/v1/config/";

    @Override
    public ApiCallResponse<GroupFeatureBanner> call(Context context) {
        TreeMap<String, String> params = new TreeMap<>();
        // FeatureBannerApi and CustomEntrancesApi use the same path with a different fields value,
        // so the reply type must match the entry named here.
        params.put("fields", "group_featured_banner");
        HttpRequest httpRequest = new HttpRequest(
                ApiUtils.getApiUrl(context, URL, params));
        return ApiUtils.getApiCallResponseByHttpRequest(context, this, httpRequest, GroupFeatureBanner.class);
    }
}
