/*
 * Fetches a page of one user's activities as an Activity array, optionally filtered by type. The
 * constructors fix offset, limit and a URL containing the user id. If setType runs before call,
 * its codes are sent comma-joined beside limit and offset.
 */
package in.renvalio.Yuki.api;

import android.content.Context;

import in.renvalio.Yuki.data.Activity;
import in.renvalio.peterson.api.AbsListApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.misc.StringUtil;
import in.renvalio.peterson.network.HttpRequest;

import java.util.TreeMap;

public class UserActivityApi extends AbsListApi<Activity> {
    private static final long serialVersionUID = 1L;

    /**
     * This is an instance field rather than a constant because each constructor builds it with its
     * own user id.
     */
    private String URL = "";

    public static final int DEFAULT_OFFSET = 0;
    public static final int DEFAULT_LIMIT = 20;

    private String[] types;

    public UserActivityApi(String userId) {
        this(userId, DEFAULT_OFFSET, DEFAULT_LIMIT);
    }

    public UserActivityApi(String userId, int offset) {
        this(userId, offset, DEFAULT_LIMIT);
    }

    public UserActivityApi(String userId, int offset, int limit) {
        super();

        this.offset = offset;
        this.limit = limit;

        // The user id is concatenated straight into the path, not substituted for a placeholder as
        // in the other requests.
        URL = "http://api.example/api/v1/user/" + userId + "/activity";
    }

    /**
     * Replaces any earlier filter. Each int becomes its decimal string, so {1, 3} is stored as
     * {"1", "3"}.
     */
    public void setType(int[] types) {
        this.types = new String[types.length];

        for (int i = 0; i < types.length; i++) {
            this.types[i] = String.valueOf(types[i]);
        }
    }

    @Override
    public ApiCallResponse<Activity[]> call(Context context) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("limit", String.valueOf(limit));
        params.put("offset", String.valueOf(offset));

        // Without a setType call the types parameter is left out entirely.
        if (types != null) {
            params.put("types", StringUtil.implode(types, ","));
        }

        HttpRequest request = new HttpRequest(ApiUtils.getApiUrl(context, URL, params));

        return ApiUtils.getApiCallResponseByHttpRequest(context, this, request, Activity[].class);
    }
}
