/*
 * Posts a comment on one episode by a PUT to that episode's comment path, and the reply is parsed
 * as an EpComment. The text and episode id are fixed when the object is built. setTimeInEp and
 * setSyncToTimeline add optional settings, so they must be called before call.
 */
package in.renvalio.Yuki.api;

import android.content.Context;
import android.util.Log;

import in.renvalio.Yuki.data.EpComment;
import in.renvalio.peterson.api.AbsApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;

import java.util.TreeMap;

public class EpCommentApi extends AbsApi<EpComment> {
    private static final long serialVersionUID = 1L;

    private String URL;

    private String epId;
    private String content;
    private long timeInEp;
    private String syncTo;

    public static final String SYNC_TO_TIMELINE = "timeline";

    public void setSyncToTimeline() {
        // Until this runs, syncTo is null, and that null is what call puts under the syncTo key.
        syncTo = SYNC_TO_TIMELINE;
    }

    public EpCommentApi(String epId, String content) {
        this.epId = epId;
        this.content = content;
        this.URL = "http://backend.example/api/v1/ep/" +
                epId + "/comment";
    }

    public void setTimeInEp(long timeInEp) {
        this.timeInEp = timeInEp;
    }

    @Override
    public ApiCallResponse<EpComment> call(Context context) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("epId", epId);
        params.put("content", content);
        // A time of 0, the default when setTimeInEp is never called, leaves timeInEp out; any
        // other value, for example 95000, is sent as the string "95000".
        if (timeInEp != 0) {
            params.put("timeInEp", String.valueOf(timeInEp));
            // Logs the time being sent under the tag timeinep.
            Log.i("timeinep", "time:" + timeInEp);
        }
        params.put("syncTo", syncTo);

        HttpRequest httpRequest = new HttpRequest(
                ApiUtils.getApiUrl(context, URL, params), "PUT");
        return ApiUtils.getApiCallResponseByHttpRequest(
                context, this, httpRequest, EpComment.class);
    }
}
