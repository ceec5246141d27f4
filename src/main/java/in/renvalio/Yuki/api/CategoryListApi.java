/*
 * Fetches a page of categories. All three constructors chain into the two-argument one, so offset
 * and limit are always set, with defaults of 0 and 18. call() sends both as parameters and returns
 * a Category array.
 */
package in.renvalio.Yuki.api;

import android.content.Context;

import in.renvalio.Yuki.data.Category;
import in.renvalio.peterson.api.AbsListApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;

import java.util.TreeMap;

public class CategoryListApi extends AbsListApi<Category> {

    public static final int DEFAULT_OFFSET = 0;
    public static final int DEFAULT_LIMIT  = 18;

    private static final String URL = "http://api.animebox.example/api/v1/category";
    private static final long serialVersionUID = 1L;

    public CategoryListApi() {
        this(DEFAULT_OFFSET, DEFAULT_LIMIT);
    }

    /**
     * Loads a later page at the default size; for example, new CategoryListApi(18) requests offset
     * 18 with limit 18.
     */
    public CategoryListApi(int offset) {
        this(offset, DEFAULT_LIMIT);
    }

    public CategoryListApi(int offset, int limit) {
        this.offset = offset;
        this.limit = limit;
    }

    @Override
    public ApiCallResponse<Category[]> call(Context context) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("limit", String.valueOf(limit));
        // TreeMap orders its keys, so limit comes before offset whatever the insertion order.
        params.put("offset", String.valueOf(offset));

        HttpRequest request = new HttpRequest(ApiUtils.getApiUrl(context,URL, params));
        return ApiUtils.getApiCallResponseByHttpRequest(context, this, request, Category[].class);
    }
}
