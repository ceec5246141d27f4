/*
 * Posts to one notification's mark-as-read endpoint. The constructor builds the full URL from the
 * id right away. call sends the id again as a parameter, with Notification as the response type.
 */
package in.renvalio.Yuki.api;

import android.content.Context;

import in.renvalio.Yuki.data.Notification;
import in.renvalio.peterson.api.AbsApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;

import java.util.TreeMap;

public class NotificationReadApi extends AbsApi<Notification> {

    private String URL;
    private static final long serialVersionUID = 1L;

    private String notificationId;

    public NotificationReadApi(String notificationId) {
        this.notificationId = notificationId;
        // The URL is fixed at construction by string concatenation, so a null id becomes the text
        // "null" in the path rather than throwing.
        URL = "http://app.example/api/v1/notification/"+notificationId+"/mark_as_read";
    }

    @Override
    public ApiCallResponse<Notification> call(Context context) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("notificationId", notificationId);

        HttpRequest request = new HttpRequest(ApiUtils.getApiUrl(context, URL, params), "POST", params);
        return ApiUtils.getApiCallResponseByHttpRequest(context, this, request, Notification.class);
    }
}
