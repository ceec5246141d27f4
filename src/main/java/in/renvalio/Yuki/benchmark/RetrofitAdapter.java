/*
 * Builds and caches Retrofit RestAdapter instances for the app's API endpoints. Each adapter
 * shares one request interceptor, which appends device, version and timestamp query parameters
 * plus MD5 signatures. Responses go through one of two JSON converters: one checks Verifiable
 * results and drops or rejects invalid ones, the other parses without checks. A static application
 * Context is stored by each factory method before its first build, and the interceptor reads it on
 * every request. switchMode rebuilds the main and video adapters for a different endpoint.
 */
package in.renvalio.Yuki.benchmark;

import android.content.Context;
import android.util.Log;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.apiv2.VerifyErrorException;
import in.renvalio.Yuki.data.Activity;
import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.data.Verifiable;
import in.renvalio.Yuki.misc.JSONUtil;
import in.renvalio.peterson.misc.DeviceUtils;

import java.io.IOException;
import java.lang.reflect.Type;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Map;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.android.AndroidLog;
import retrofit.converter.ConversionException;
import retrofit.converter.Converter;
import retrofit.mime.FormUrlEncodedTypedOutput;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;

public class RetrofitAdapter {
    /**
     * switchMode only rebuilds adapters for these two values; any other value is stored in
     * currentMode and nothing else changes.
     */
    public static final int TEST_MODE = 1;
    public static final int PRODUCT_MODE = 0;
    /**
     * Endpoints are read only when an adapter is built, so an edit here reaches cached adapters
     * only after they are rebuilt.
     */
    public static final String API_BASE_URL = "http://api.service.example/api/v1/";
    public static final String API_VIDEO_BASE_URL = "http://video.service.example/api/v1/";
    public static final String API_MOCK_SERVER_URL = "http://mock.dev.example/api/v1/";
    public static final String API_ALIYUN_URL = "http://203.0.113.10/api/v1/";
    private static final String TAG = RetrofitAdapter.class.getSimpleName();
    /**
     * Lazily built singletons, each created once under the class lock and reused until switchMode
     * replaces restAdapter or videoAdapter.
     */
    private static RestAdapter restAdapter;
    private static RestAdapter ignaoreValidAdapter;
    private static RestAdapter videoAdapter;
    private static RestAdapter aliyunAdapter;
    /**
     * Read by the interceptor on every request, so one factory method must run before any request
     * is sent; each factory stores the application context to avoid holding an Activity.
     */
    private static Context context;

    /**
     * Runs before each request; the timestamp is computed once per request, so auth1 and auth2
     * sign the same value that is sent as the timestamp parameter.
     */
    private static RequestInterceptor requestInterceptor = new RequestInterceptor() {
        @Override
        public void intercept(RequestFacade request) {
            request.addQueryParam("apiKey", context.getString(R.string.AppKey));
            request.addQueryParam("deviceKey", DeviceUtils.getDeviceId(context));
            request.addQueryParam("version", "3.2.3");
            request.addQueryParam("brand", DeviceUtils.getBrand());
            request.addQueryParam("model", DeviceUtils.getModel());
            request.addQueryParam("osv", DeviceUtils.getOSVersion());
            request.addQueryParam("os", "Android");
            request.addQueryParam("cpuArch", DeviceUtils.getCPUArch());
            // Seconds since the epoch, truncated: 12345678 ms gives "12345".
            String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
            request.addQueryParam("timestamp", timestamp);
            request.addQueryParam("channelId", YukiApplication.getInstance().getChannel());

            // Signature is the lowercase hex MD5 of the app secret string followed by the
            // timestamp; it is left out only if md5Digest returns null.
            String auth1Str = md5Digest(context.getString(R.string.AppSecret) + timestamp);
            if(auth1Str != null) {
                request.addQueryParam("auth1", auth1Str);
            }

            // The user id and auth2 are added only when someone is signed in; auth2 hashes that
            // user's token plus the same timestamp.
            User user = DataReader.getInstance().getCurrentUser();
            if (user != null) {
                request.addQueryParam("currentUserId", user.get_id());
                String auth2Str = md5Digest(user.getToken() + timestamp);
                if(auth2Str != null) {
                    request.addQueryParam("auth2", auth2Str);
                }
            }
        }
    };

    /**
     * Parses the body with JSONUtil, then checks Verifiable results so a call either fails or gets
     * only valid elements.
     */
    private static Converter validateConvertor = new Converter() {
        @Override
        public Object fromBody(TypedInput body, Type type) throws ConversionException {
            try {
                Log.d("smhjsw", body.in().toString());
                Object result = JSONUtil.toObject(body.in(), type);
                // getRelatedObject is called on each Activity right after parsing and before any
                // Verifiable check, and its return value is discarded.
                if (result instanceof Activity) {
                    ((Activity)result).getRelatedObject();
                }
                if (result instanceof Activity[]) {
                    Activity[] activities = (Activity [])result;
                    for(Activity activity : activities) {
                        activity.getRelatedObject();
                    }
                }
                // A single invalid object fails the whole call, because the ConversionException
                // thrown here reaches the caller.
                if (result != null &&
                        result instanceof Verifiable) {
                    Verifiable needVerify = (Verifiable)result;
                    if(!verify(needVerify)) {
                        throw new ConversionException("validation error");
                    }
                }
                else if (result != null && result instanceof Verifiable []) {
                    // An array is not rejected; invalid elements are dropped and the call gets the
                    // rest.
                    Verifiable[] originalArray = (Verifiable [])result;
                    ArrayList<Verifiable> validArray = new ArrayList<>();
                    for(Verifiable verifiable : originalArray) {
                        if(verify(verifiable)) {
                            validArray.add(verifiable);
                        }
                    }

                    // Rebuilds only when something was dropped, using the array's runtime class: 5
                    // parsed, 2 invalid, gives a 3-element array of the same element type. With
                    // nothing dropped, the parsed array itself is returned.
                    if(validArray.size() != ((Verifiable[]) result).length) {
                        result = JSONUtil.toObject(
                                        validArray,
                                        ((Verifiable[]) result).getClass());
                    }
                }
                return result;
            } catch(IOException e) {
                e.printStackTrace();
                // Read or parse failures become a ConversionException so Retrofit reports them as
                // a conversion error.
                throw new ConversionException("wrong format");
            }
        }

        @Override
        public TypedOutput toBody(Object object) {
            // Request bodies must be a Map of String to String; each entry becomes one
            // form-encoded field, in keySet iteration order, and any other object type fails this
            // cast.
            Map<String, String> data = (Map<String, String>) object;
            FormUrlEncodedTypedOutput body = new FormUrlEncodedTypedOutput();
            for(String key : data.keySet()) {
                body.addField(key,data.get(key));
            }
            return body;
        }
    };

    /**
     * Same body encoding as above, but responses are parsed as is, with no Activity handling or
     * Verifiable checks; any exception during parsing becomes a ConversionException.
     */
    private static Converter ignoreValidateConveter = new Converter() {
        @Override
        public Object fromBody(TypedInput body, Type type) throws ConversionException {
            try {
                return JSONUtil.toObject(body.in(), type);
            } catch (Exception e) {
                e.printStackTrace();
                throw new ConversionException("wrong format");
            }
        }

        @Override
        public TypedOutput toBody(Object object) {
            Map<String, String> data = (Map<String, String>) object;
            FormUrlEncodedTypedOutput body = new FormUrlEncodedTypedOutput();
            for(String key : data.keySet()) {
                // field values may hold credentials, so only the key is logged
                Log.i("postdata","put data:"+key);
                body.addField(key,data.get(key));
            }
            return body;
        }
    };

    /**
     * Uses the application singleton as the Context and returns the cached validating adapter.
     */
    public synchronized static RestAdapter getInstance() {
        return  getInstance(YukiApplication.getInstance());
    }

    /**
     * true selects the adapter whose converter skips validation; false selects the default one.
     * Both point at API_BASE_URL.
     */
    public synchronized static RestAdapter getInstance(boolean isSkipValidation) {
        return isSkipValidation ?
                getIgnoreValidInstance(YukiApplication.getInstance()) :
                getInstance(YukiApplication.getInstance());
    }

    public synchronized static RestAdapter getVideoAdapter(){
        return getVideoInstance(YukiApplication.getInstance());
    }

    /**
     * The first call fixes the stored context and builds the adapter; later calls ignore the
     * Context they are given and return the cached instance.
     */
    public synchronized static RestAdapter getInstance(Context context) {
        if(restAdapter == null) {
            RetrofitAdapter.context = context.getApplicationContext();
            restAdapter = new RestAdapter.Builder()
                    .setRequestInterceptor(requestInterceptor)
                    .setConverter(validateConvertor)
                    .setEndpoint(API_BASE_URL)
                    .setLogLevel(RestAdapter.LogLevel.BASIC)
                    .setLog(new AndroidLog("retrofit"))
                    .build();
        }
        return restAdapter;
    }

    /**
     * Builds a new adapter on each call, with no caching and no lock; switchMode uses it to
     * replace the cached ones.
     */
    public static RestAdapter getAdapterByEndpoint(String apiBaseUrl) {
        context = YukiApplication.getInstance().getApplicationContext();
        return new RestAdapter.Builder()
                .setRequestInterceptor(requestInterceptor)
                .setConverter(validateConvertor)
                .setEndpoint(apiBaseUrl)
                .setLogLevel(RestAdapter.LogLevel.BASIC)
                .setLog(new AndroidLog("retrofit"))
                .build();
    }

    /**
     * Lazily builds the adapter that uses ignoreValidateConveter at API_BASE_URL.
     */
    public synchronized static RestAdapter getIgnoreValidInstance(Context context) {
        if(ignaoreValidAdapter == null) {
            RetrofitAdapter.context = context.getApplicationContext();
            ignaoreValidAdapter = new RestAdapter.Builder()
                    .setRequestInterceptor(requestInterceptor)
                    .setConverter(ignoreValidateConveter)
                    .setEndpoint(API_BASE_URL)
                    .setLogLevel(RestAdapter.LogLevel.BASIC)
                    .setLog(new AndroidLog("retrofit"))
                    .build();
        }
        return ignaoreValidAdapter;
    }

    /**
     * Lazily builds the validating adapter for API_VIDEO_BASE_URL.
     */
    public synchronized static RestAdapter getVideoInstance(Context context) {
        if(videoAdapter == null) {
            RetrofitAdapter.context = context.getApplicationContext();
            videoAdapter = new RestAdapter.Builder()
                    .setRequestInterceptor(requestInterceptor)
                    .setConverter(validateConvertor)
                    .setEndpoint(API_VIDEO_BASE_URL)
                    .setLogLevel(RestAdapter.LogLevel.BASIC)
                    .setLog(new AndroidLog("retrofit"))
                    .build();
        }
        return videoAdapter;
    }

    /**
     * Stores the application object itself as the context and logs under the "aliyun" tag instead
     * of "retrofit".
     */
    public static synchronized RestAdapter getAliyunAdapter() {
        if(aliyunAdapter == null) {
            RetrofitAdapter.context = YukiApplication.getInstance();
            aliyunAdapter = new RestAdapter.Builder()
                    .setRequestInterceptor(requestInterceptor)
                    .setConverter(validateConvertor)
                    .setEndpoint(API_ALIYUN_URL)
                    .setLogLevel(RestAdapter.LogLevel.BASIC)
                    .setLog(new AndroidLog("aliyun"))
                    .build();
        }
        return aliyunAdapter;
    }

    /**
     * null counts as invalid. An invalid object is logged as JSON and gives false, so the caller
     * decides whether to throw or drop it.
     */
    private static boolean verify(Verifiable needVerify) throws VerifyErrorException
    {
        if(needVerify != null && needVerify.isValid()) {
            return true;
        }
        else {
            Log.d(TAG, "invalid data found " + JSONUtil.toJSON(needVerify));
            return false;
        }
    }

    /**
     * Returns 32 lowercase hex characters for the 16-byte digest of the key's bytes in the
     * platform default charset, or null if MD5 is unavailable.
     */
    private static String md5Digest(String key) {
        String s = null;

        MessageDigest digest;
        try {
            digest = java.security.MessageDigest.getInstance("MD5");
            digest.update(key.getBytes());
            byte[] messageDigest = digest.digest();
            StringBuffer hexString = new StringBuffer();
            for (int i=0; i<messageDigest.length; i++) {
                // Masking turns a signed byte into 0-255 (-1 becomes "ff"), and padding keeps two
                // characters per byte (10 becomes "a", then "0a").
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            s = hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return s;
    }

    /**
     * Public and written without locking, so readers may see it change at any time; only
     * switchMode also swaps adapters.
     */
    public static int currentMode = PRODUCT_MODE;

    /**
     *Switch between mock server and product server.
     *
     * @param currentMode can be {@link #TEST_MODE} or {@link #PRODUCT_MODE} .
     */
    public static synchronized void switchMode(int currentMode){
        RetrofitAdapter.currentMode = currentMode;
        // Only restAdapter and videoAdapter are replaced; ignaoreValidAdapter and aliyunAdapter
        // keep their endpoints. In TEST_MODE both replacements use the mock server URL.
        if (currentMode == TEST_MODE){
           restAdapter = RetrofitAdapter.getAdapterByEndpoint(RetrofitAdapter.API_MOCK_SERVER_URL);
            videoAdapter = RetrofitAdapter.getAdapterByEndpoint(RetrofitAdapter.API_MOCK_SERVER_URL);
        }
        else if (currentMode == PRODUCT_MODE){
            restAdapter = RetrofitAdapter.getAdapterByEndpoint(RetrofitAdapter.API_BASE_URL);
            videoAdapter = RetrofitAdapter.getAdapterByEndpoint(RetrofitAdapter.API_VIDEO_BASE_URL);
        }
    }
}
