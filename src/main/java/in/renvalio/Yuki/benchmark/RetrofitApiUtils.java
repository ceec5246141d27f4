/*
 * Holds a log tag, taken from ApiUtils' class name, and the API base URL.
 */
package in.renvalio.Yuki.benchmark;

import in.renvalio.Yuki.api.ApiUtils;

public class RetrofitApiUtils {

    private static final String TAG = ApiUtils.class.getName();
    public static final String API_BASE_URL = "http://app.example/api/v1/";
}
