/*
 * Submits an application to become owner of a group, sending the applicant's self-introduction and
 * principle text. The reply is mapped onto a plain Serializable, so callers mostly rely on the
 * success flag and error message.
 */
package in.renvalio.Yuki.api;

import android.content.Context;

import in.renvalio.peterson.api.AbsApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;

import java.io.Serializable;
import java.util.TreeMap;

public class ApplyGroupOwnerApi extends AbsApi<Serializable>{

    private String URL = "http://animeapi.example/api/v1/group/:groupId/apply_for_owner";
    private String selfIntro;
    private String groupId;
    private String principle;

    /**
     * The argument order is principle, selfIntro, group, which differs from the order the fields
     * are declared in.
     */
    public ApplyGroupOwnerApi(String principle,String selfIntro,String group) {
        this.groupId = group;
        this.selfIntro = selfIntro;
        this.principle = principle;
    }

    @Override
    public ApiCallResponse<Serializable> call(Context context) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        URL = URL.replace(":groupId",groupId);
        params.put("selfIntro",selfIntro);
        params.put("principle",principle);
        // Although the method is POST, both text fields travel in the URL query built by
        // getApiUrl. A null selfIntro or principle is dropped from it, and long texts lengthen the
        // URL directly.
        HttpRequest request = new HttpRequest(ApiUtils.getApiUrl(context, URL, params),"POST");
        return ApiUtils.getApiCallResponseByHttpRequest(context, this, request, Serializable.class);
    }
}
