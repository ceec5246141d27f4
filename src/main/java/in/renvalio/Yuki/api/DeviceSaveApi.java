/*
 * Registers this device with the backend by a PUT to the device path and parses the reply as a
 * Device. The request carries the token set through setUmengToken, if there is one.
 */
package in.renvalio.Yuki.api;

import android.content.Context;

import in.renvalio.Yuki.data.Device;
import in.renvalio.peterson.api.AbsApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;

import java.util.TreeMap;

public class DeviceSaveApi extends AbsApi<Device> {
    private static final long serialVersionUID = 1L;

    private static final String URL = "http://backend.example/api/v1/device";

    private String umengToken;

    @Override
    public ApiCallResponse<Device> call(Context context) {
        TreeMap<String, String> params = new TreeMap<>();
        // With no token set, the PUT goes out with no parameters; when one is set, it travels
        // under the key getuiClientId.
        if (umengToken != null)
            params.put("getuiClientId", umengToken);
        HttpRequest httpRequest = new HttpRequest(
                ApiUtils.getApiUrl(context, URL, params), "PUT");
        return ApiUtils.getApiCallResponseByHttpRequest(context, this, httpRequest, Device.class);
    }

    public String getUmengToken() {
        return umengToken;
    }

    public void setUmengToken(String umengToken) {
        // Must be called before call for the token to be sent.
        this.umengToken = umengToken;
    }
}
