/*
 * Reads a page of expert users, starting with the first 20, by sending limit and offset to the
 * expert_user path; the reply is parsed as an ExpertUser array.
 */
package in.renvalio.Yuki.api;

import android.content.Context;

import in.renvalio.Yuki.data.ExpertUser;
import in.renvalio.peterson.api.AbsListApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;

import java.util.TreeMap;

public class ExpertUserListApi extends AbsListApi<ExpertUser> {
    public static final String URL = "http://backend.example/api/v1/expert_user";

    public ExpertUserListApi() {
        this.limit = 20;
        this.offset = 0;
    }

    @Override
    public ApiCallResponse<ExpertUser[]> call(Context context) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("limit", String.valueOf(limit));
        // The page is chosen only by these two inherited fields, and no sort is sent.
        params.put("offset", String.valueOf(offset));

        HttpRequest httpRequest = new HttpRequest(ApiUtils.getApiUrl(context, URL, params));
        return ApiUtils.getApiCallResponseByHttpRequest(context, this, httpRequest, ExpertUser[].class);
    }
}
