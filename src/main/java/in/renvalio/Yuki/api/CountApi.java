/*
 * Collects per-id counts in memory and reports them in one POST. addCount adds to a running total
 * for an id, and call serializes the whole map as a JSON string in the data parameter. It then
 * empties the map, so the next report starts from zero.
 */
package in.renvalio.Yuki.api;

import android.content.Context;

import in.renvalio.Yuki.data.Entity;
import in.renvalio.peterson.api.AbsApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;

import java.util.HashMap;
import java.util.TreeMap;

import org.json.JSONObject;

public class CountApi extends AbsApi<Entity> {
    private static final long serialVersionUID = 1L;

    private final static String URL = "http://backend.example/api/v1//counter/count";

    private HashMap<String, Integer> data;

    public CountApi() {
        data = new HashMap<>();
    }

    public void addCount (String id) {
        addCount(id, 1);
    }

    public void addCount(String id, int count) {
        int orignalCount;
        // Example: addCount("a") then addCount("a", 3) leaves a at 4; a negative count lowers the
        // total.
        if (data.containsKey(id)) {
            orignalCount = data.get(id).intValue() + count;
        } else {
            orignalCount = count;
        }
        data.put(id, orignalCount);
    }

    @Override
    public ApiCallResponse<Entity> call(Context context) {
        // nothing counted since the last report
        if (data.size() == 0) {
            // No request is made in this case, so callers must check for null.
            return null;
        }
        TreeMap<String, String> params = new TreeMap<>();
        JSONObject jsonObject = new JSONObject(data);
        params.put("data", jsonObject.toString());
        // The map is emptied right after its JSON is built, so counts added from here on go into
        // the next report.
        data.clear();
        HttpRequest httpRequest = new HttpRequest(ApiUtils.getApiUrl(context, URL, params), "POST");
        return ApiUtils.getApiCallResponseByHttpRequest(context, this, httpRequest, Entity.class);
    }

    public HashMap<String, Integer> getData() {
        // Returns the live map, so changes made through it affect what the next call sends.
        return data;
    }

    public void setData(HashMap<String, Integer> data) {
        this.data = data;
    }
}
