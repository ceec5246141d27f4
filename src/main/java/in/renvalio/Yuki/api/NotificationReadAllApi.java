/*
 * Posts to the mark-all-as-read endpoint with no parameters, with Notification as the response
 * type.
 */
package in.renvalio.Yuki.api;

import android.content.Context;

import in.renvalio.Yuki.data.Notification;
import in.renvalio.peterson.api.AbsApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;

import java.util.TreeMap;

public class NotificationReadAllApi extends AbsApi<Notification> {

    private final String URL = "http://app.example/api/v1/notification/mark_all_as_read";
    private static final long serialVersionUID = 1L;

    @Override
    public ApiCallResponse<Notification> call(Context context) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        // The same empty map goes both to getApiUrl and to the request's third argument, so
        // neither carries any data.
        HttpRequest request = new HttpRequest(ApiUtils.getApiUrl(context, URL, params), "POST", params);
        return ApiUtils.getApiCallResponseByHttpRequest(context, this, request, Notification.class);
    }
}
