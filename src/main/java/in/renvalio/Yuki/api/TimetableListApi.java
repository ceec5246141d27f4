/*
 * Fetches the timetable as an array of Timetable objects, using a request that sends no
 * parameters.
 */
package in.renvalio.Yuki.api;

import android.content.Context;

import in.renvalio.Yuki.data.Timetable;
import in.renvalio.peterson.api.AbsListApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;

import java.util.TreeMap;

public class TimetableListApi extends AbsListApi<Timetable> {
    private static final long serialVersionUID = 1L;
    private static final String URL = "http://api.example/api/v1/timetable";

    @Override
    public ApiCallResponse<Timetable[]> call(Context context) {
        // The other list requests send limit and offset, but this one does not, so the inherited
        // paging fields have no effect on this call.
        TreeMap<String, String> params = new TreeMap<String, String>();

        HttpRequest request = new HttpRequest(ApiUtils.getApiUrl(context, URL, params));

        return ApiUtils.getApiCallResponseByHttpRequest(context, this, request, Timetable[].class);
    }
}
