/*
 * Requests the custom settings entrances from the shared config endpoint and parses the reply as a
 * SettingCustomEntrances object.
 */
package in.renvalio.Yuki.api;

import android.content.Context;

import in.renvalio.Yuki.data.SettingCustomEntrances;
import in.renvalio.peterson.api.AbsApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;

import java.util.TreeMap;

public class SettingCustomEntrancesApi extends AbsApi<SettingCustomEntrances>{
    private static final String URL = "http://api.example/api/v1/config/";
    private static final long serialVersionUID = 1L;

    @Override
    public ApiCallResponse<SettingCustomEntrances> call(Context context) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        // The promotion, promoted app and share text calls use this same config URL; only this
        // fields value sets which config section the request names.
        params.put("fields", "setting_custom_entrances");

        HttpRequest request = new HttpRequest(ApiUtils.getApiUrl(context, URL, params));

        return ApiUtils.getApiCallResponseByHttpRequest(context, this, request, SettingCustomEntrances.class);
    }
}
