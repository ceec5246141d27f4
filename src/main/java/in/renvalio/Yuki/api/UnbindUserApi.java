/*
 * POSTs to the device unbind-user endpoint with an empty parameter map and parses the reply into a
 * Device. The class holds no fields, so every call sends the same request.
 */
package in.renvalio.Yuki.api;

import android.content.Context;

import in.renvalio.Yuki.data.Device;
import in.renvalio.peterson.api.AbsApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;

import java.util.TreeMap;

public class UnbindUserApi extends AbsApi<Device> {
    private final static String URL = "http://api.example/api/v1/device/unbind_user";

    @Override
    public ApiCallResponse<Device> call(Context context) {
        // The map stays empty but is still passed, because getApiUrl is always called with a
        // parameter map.
        TreeMap<String, String> params = new TreeMap<>();

        HttpRequest request = new HttpRequest(ApiUtils.getApiUrl(context, URL, params), "POST");

        return ApiUtils.getApiCallResponseByHttpRequest(context, this, request, Device.class);
    }
}
