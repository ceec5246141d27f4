/*
 * Builds and caches Retrofit RestAdapters for several API endpoints, all sharing one request
 * interceptor and converters that unwrap a JsonResult envelope. The interceptor adds device, app
 * and time-based signature query parameters to every request. The validating converter converts
 * the envelope's result to the declared type and throws ConversionException on a failed Verifiable
 * check or on a server error code with no result. Each getter sets the static context before
 * building, because the interceptor reads string resources and the device id through it at request
 * time.
 */
package in.renvalio.Yuki.apiv2;

import android.content.Context;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.data.Verifiable;
import in.renvalio.Yuki.data.v2.JsonResult;
import in.renvalio.Yuki.misc.JSONUtil;
import in.renvalio.peterson.misc.DeviceUtils;

import java.io.IOException;
import java.lang.reflect.Type;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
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

    public static final String API_BASE_URL = "http://app.example/api/v2/";

    public static final String API_VIDEO_BASE_URL = "http://x.app.example/api/v2/";

    public static final String API_ALIYUN_URL = "http://203.0.113.10/api/v2/";

    public static final String BASE_URL = "http://app.example/";

    /**
     * Lazily built singletons, null until their getter first runs; all four differ only in
     * endpoint, converter or log tag.
     */
    private static RestAdapter restAdapter;
    private static RestAdapter ignaoreValidAdapter;
    private static RestAdapter videoAdapter;
    private static RestAdapter aliyunAdapter;

    private static Context context;

    private static RequestInterceptor requestInterceptor = new RequestInterceptor() {
        @Override
        public void intercept(RequestFacade request) {
            request.addQueryParam("apiKey", context.getString(R.string.AppKey));
            request.addQueryParam("deviceKey", DeviceUtils.getDeviceId(context));
            request.addQueryParam("version", "3.2.3");
            request.addQueryParam("brand", DeviceUtils.getBrand());
            request.addQueryParam("model", DeviceUtils.getModel());
            request.addQueryParam("osv",  DeviceUtils.getOSVersion());
            request.addQueryParam("os", "Android");
            request.addQueryParam("cpuArch", DeviceUtils.getCPUArch());
            // Whole seconds, e.g. 12345678 ms becomes "12345"; the same string is sent as a
            // parameter and fed into both signatures, so the server can recompute them.
            String timestamp = String.valueOf(System.currentTimeMillis()/1000);
            request.addQueryParam("timestamp", timestamp);
            request.addQueryParam("channelId", YukiApplication.getInstance().getChannel());
            // auth1 is the MD5 hex of the app secret resource followed by the timestamp; it is
            // left out if md5Digest returns null.
            String auth1Str = md5Digest(context.getString(R.string.AppSecret)+timestamp);
            if (auth1Str != null) {
                request.addQueryParam("auth1", auth1Str);
            }
            // currentUserId and auth2 are added only when a user is logged in; auth2 signs that
            // user's token with the same timestamp.
            User currentUser = DataReader.getInstance().getCurrentUser();
            if (currentUser != null) {
                request.addQueryParam("currentUserId", currentUser.get_id());
                String digestStr = md5Digest(currentUser.getToken()+timestamp);
                if (digestStr != null) {
                    request.addQueryParam("auth2", digestStr);
                }
            }
        }
    };

    private static Converter validateConvertor = new Converter() {
        @Override
        public Object fromBody(TypedInput typedInput, Type type) throws ConversionException {
            try {
                JsonResult jsonResult = JSONUtil.toObject(typedInput.in(), JsonResult.class);
                // The raw Type is cast to Class, so the declared return type of an API method must
                // be a plain class.
                Object target = JSONUtil.toObject(jsonResult.getResult(), (Class) type);
                // A Verifiable target that fails verify is rejected; a non-null target that is not
                // Verifiable passes through whatever the error code.
                if (target != null && target instanceof Verifiable) {
                    Verifiable obj = (Verifiable)target;
                    if (!verify(obj)) {
                        throw new ConversionException("validation error");
                    }
                } else if (target == null) {
                    if (jsonResult.getErrorCode() != 0){
                        throw new ConversionException("server error " + jsonResult.getErrorCode());
                    }
                }
                jsonResult.setResult(target);
                return target;
            } catch (IOException e) {
                e.printStackTrace();
                throw new ConversionException("wrong format");
            }
        }

        @Override
        public TypedOutput toBody(Object o) {
            // Request bodies must be Map<String,String>; any other type throws ClassCastException.
            // Each entry becomes one form field, in the map's iteration order.
            Map<String,String> map = (Map<String,String>)o;
            FormUrlEncodedTypedOutput output = new FormUrlEncodedTypedOutput();
            for(String key : map.keySet()) {
                output.addField(key, map.get(key));
            }
            return output;
        }
    };

    /**
     * Same as validateConvertor but skips the Verifiable check and maps every Exception to "wrong
     * format", including the server-error ConversionException thrown inside its own try block.
     */
    private static Converter ignoreValidateConveter = new Converter() {
        @Override
        public Object fromBody(TypedInput typedInput, Type type) throws ConversionException {
            try {
                JsonResult jsonResult = JSONUtil.toObject(typedInput.in(), JsonResult.class);
                Object target = JSONUtil.toObject(jsonResult.getResult(), (Class) type);
                if (target == null && jsonResult.getErrorCode() != 0) {
                    throw new ConversionException("server error " + jsonResult.getErrorCode());
                }
                return target;
            } catch (Exception e) {
                e.printStackTrace();
                throw new ConversionException("wrong format");
            }
        }

        @Override
        public TypedOutput toBody(Object o) {
            Map<String,String> map = (Map<String,String>)o;
            FormUrlEncodedTypedOutput output = new FormUrlEncodedTypedOutput();
            for(String key : map.keySet()) {
                output.addField(key, map.get(key));
            }
            return output;
        }
    };

    public static synchronized RestAdapter getInstance(){
        return getInstance(YukiApplication.getInstance());
    }

    /**
     * true selects the adapter whose converter skips Verifiable checks; false gives the default
     * validating adapter.
     */
    public static synchronized RestAdapter getInstance(boolean isSkipValidation) {
        if (isSkipValidation) {
            return getIgnoreValidInstance(YukiApplication.getInstance());
        }
        else {
            return  getInstance(YukiApplication.getInstance());
        }
    }

    public static synchronized RestAdapter getVideoAdapter() {
        return getVideoInstance(YukiApplication.getInstance());
    }

    /**
     * ctx matters only on the first call; later calls return the cached adapter and ignore it.
     */
    public static synchronized RestAdapter getInstance(Context ctx) {
        if (restAdapter == null) {
            context = ctx.getApplicationContext();
            restAdapter = new RestAdapter.Builder().setRequestInterceptor(requestInterceptor)
                                    .setConverter(validateConvertor)
                                    .setEndpoint(API_BASE_URL)
                                    .setLogLevel(RestAdapter.LogLevel.BASIC)
                                    .setLog(new AndroidLog("retrofit"))
                                    .build();
        }
        return restAdapter;
    }

    /**
     * Neither cached nor synchronized: each call builds a new validating adapter for the given
     * base URL and overwrites the shared context.
     */
    public static RestAdapter getAdapterByEndpoint(String url) {
        context = YukiApplication.getInstance().getApplicationContext();
        return new RestAdapter.Builder().setRequestInterceptor(requestInterceptor)
                .setConverter(validateConvertor)
                .setEndpoint(url)
                .setLogLevel(RestAdapter.LogLevel.BASIC)
                .setLog(new AndroidLog("retrofit"))
                .build();
    }

    public static synchronized RestAdapter getIgnoreValidInstance(Context ctx) {
        if (ignaoreValidAdapter == null) {
            context = ctx.getApplicationContext();
            ignaoreValidAdapter = new RestAdapter.Builder().setRequestInterceptor(requestInterceptor)
                    .setConverter(ignoreValidateConveter)
                    .setEndpoint(API_BASE_URL)
                    .setLogLevel(RestAdapter.LogLevel.BASIC)
                    .setLog(new AndroidLog("retrofit"))
                    .build();
        }
        return ignaoreValidAdapter;
    }

    public static synchronized RestAdapter getVideoInstance(Context ctx) {
        if (videoAdapter == null) {
            context = ctx.getApplicationContext();
            videoAdapter = new RestAdapter.Builder().setRequestInterceptor(requestInterceptor)
                    .setConverter(validateConvertor)
                    .setEndpoint(API_VIDEO_BASE_URL)
                    .setLogLevel(RestAdapter.LogLevel.BASIC)
                    .setLog(new AndroidLog("retrofit"))
                    .build();
        }
        return videoAdapter;
    }

    public static synchronized RestAdapter getAliyunAdapter() {
        if (aliyunAdapter == null) {
            // Takes the application instance itself rather than calling getApplicationContext,
            // unlike the other getters.
            context = YukiApplication.getInstance();
            aliyunAdapter = new RestAdapter.Builder().setRequestInterceptor(requestInterceptor)
                    .setConverter(validateConvertor)
                    .setEndpoint(API_ALIYUN_URL)
                    .setLogLevel(RestAdapter.LogLevel.BASIC)
                    .setLog(new AndroidLog("aliyun"))
                    .build();
        }
        return aliyunAdapter;
    }

    /**
     * Returns true only for a non-null object whose isValid is true; fromBody turns false into a
     * ConversionException.
     */
    private static boolean verify(Verifiable obj) throws VerifyErrorException {
        if (obj != null && obj.isValid()) {
            return true;
        }
        return false;
    }

    /**
     * Returns a 32-character lowercase hex MD5 of the string's bytes in the platform default
     * charset, or null if MD5 is unavailable.
     */
    private static String md5Digest(String target) {
        String hexDigest = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(target.getBytes());
            byte messageDigest[] = digest.digest();
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF turns a signed byte such as -1 into 255 ("ff"); a small value
                // such as 10 gives "a", which the loop pads to "0a" so every byte yields two
                // digits.
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            hexDigest = hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return hexDigest;
    }
}
