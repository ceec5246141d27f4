/*
 * Shared helpers that each endpoint class here uses in two steps. getApiUrl turns an endpoint path
 * and its own parameters into a full query URL, adding device, app and signature keys from
 * decorateAPIParams. getApiCallResponseByHttpRequest runs the request through callForApi and
 * reports how long it took to Google Analytics. callForApi maps a 200 body onto the requested type
 * with the shared Jackson mapper; any other outcome marks the response failed and tries to read an
 * ApiErrorMessage from the body.
 */
package in.renvalio.Yuki.api;

import android.content.Context;
import android.util.Log;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.data.Device;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.data.deserializer.DeserializerUtils;
import in.renvalio.peterson.api.AbsApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.misc.DeviceUtils;
import in.renvalio.peterson.network.HttpRequest;
import in.renvalio.peterson.network.NetworkUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;

public final class ApiUtils {
    /**
     * The two downloadable-video endpoints derive their subdomain URLs from this base; most
     * endpoint classes here carry their own full URL literal instead.
     */
    public final static String API_BASE_URL = "http://animeapi.example/api/v1/";
    private final static String TAG = ApiUtils.class.getName();

    /**
     * Runs synchronously on the calling thread, so callers must not invoke it from a thread that
     * cannot block on network I/O.
     */
    public static <T> ApiCallResponse<T> callForApi(AbsApi<T> api,
			HttpRequest request, Class<T> pojo) {

		// The response object comes from the API itself, and this method only sets its data, its
		// success flag on failure, and its error message.
		ApiCallResponse<T> apiCallResponse = api
		.getEmptyApiCallResponse();

		boolean callSuccess = true;
		// statusCode stays 0 when httpQuery throws, so the log line below then reports 0.
		int statusCode = 0;
		HttpResponse httpResponse = null;
		try {
		    httpResponse = NetworkUtils.httpQuery(request);
            statusCode = httpResponse.getStatusLine().getStatusCode();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            callSuccess = false;
        } catch (IOException e) {
            e.printStackTrace();
            callSuccess = false;
		}
		
		Log.d(TAG, "Got result with http status code: " + statusCode);

		if (callSuccess) {
			// Any status other than 200, including other 2xx codes, falls through to the error
			// branch below.
			if (statusCode == 200) {
				
				try {
					// A null content stream leaves data unset. On a JSON or I/O failure, data is
					// set to null but setSucceeded is not called on this path, so the flag stays
					// as the empty response had it.
					InputStream is = httpResponse.getEntity().getContent();
					if (is != null) {
						T obj = DeserializerUtils.DEFAULT_OBJECT_MAPPER.readValue(is, pojo);
						apiCallResponse.setData(obj);
					}
				} catch (JsonParseException e) {
					e.printStackTrace();
					apiCallResponse.setData(null);
				} catch (JsonMappingException e) {
					e.printStackTrace();
					apiCallResponse.setData(null);
				} catch (IOException e) {
					e.printStackTrace();
					apiCallResponse.setData(null);
				}
			} else {
				callSuccess = false;
			}
		}

		if (!callSuccess) {
			apiCallResponse.setSucceeded(false);
			// httpResponse is non-null here only when the query returned with a non-200 status.
			// Its body is parsed as an ApiErrorMessage, and if parsing fails the error message is
			// simply left unset.
			if (httpResponse != null) {
                try {
                    InputStream is = httpResponse.getEntity().getContent();
                    if (is != null) {
                        ApiErrorMessage errorMessage = DeserializerUtils.DEFAULT_OBJECT_MAPPER.readValue(is, ApiErrorMessage.class);
                        apiCallResponse.setErrorMessage(errorMessage);
                    }
                } catch (JsonParseException e) {
                    e.printStackTrace();
                } catch (JsonMappingException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
			}
		}
		
		return apiCallResponse;
	}

    /**
     * Works on a copy, so the caller's map is never modified and null is accepted. The standard
     * keys are put after the copy, so a caller-supplied key with the same name, such as version,
     * is overwritten.
     */
    public static SortedMap<String, String> decorateAPIParams(Context applicationContext, SortedMap<String, String> sortedParams, boolean deviceTokenNeeded) {
        SortedMap<String, String> mutableParams;

        if (sortedParams != null) {
            mutableParams = new TreeMap<String, String>(sortedParams);
        } else {
            mutableParams = new TreeMap<String, String>();
        }

        mutableParams.put("apiKey", applicationContext.getString(R.string.AppKey));
        mutableParams.put("deviceKey", DeviceUtils.getDeviceId(applicationContext));
        mutableParams.put("version", applicationContext.getString(R.string.AppVersion));
        mutableParams.put("brand", DeviceUtils.getBrand());
        mutableParams.put("model", DeviceUtils.getModel());
        mutableParams.put("osv", DeviceUtils.getOSVersion());
        mutableParams.put("os", "Android");
        mutableParams.put("cpuArch", DeviceUtils.getCPUArch());
        mutableParams.put("channelId", applicationContext.getString(R.string.Channel));

        // Seconds, not milliseconds: 12345678 ms becomes timestamp 12345, and both signatures
        // below hash this same string.
        long timeInSeconds = System.currentTimeMillis() / 1000;
        mutableParams.put("timestamp", String.valueOf(timeInSeconds));
        // auth1 is the MD5 hex of the AppSecret resource followed by the timestamp. When md5Digest
        // returns null, the key is left out.
        String auth1Str = md5Digest(applicationContext.getString(R.string.AppSecret)
                + mutableParams.get("timestamp"));
        if (auth1Str != null) {
            mutableParams.put("auth1", auth1Str);
        }

        // auth2 and currentUserId are added only when DataReader reports a logged-in user; auth2
        // hashes that user's token followed by the same timestamp.
        User user = DataReader.getInstance().getCurrentUser();

        if (user != null) {
            mutableParams.put("currentUserId", user.get_id());
            String auth2Str = md5Digest(user.getToken() + mutableParams.get("timestamp"));
            if (auth2Str != null) {
                mutableParams.put("auth2", auth2Str);
            }
        }

        return mutableParams;
    }

    /**
     * Returns 32 lowercase hex characters, two for each of the 16 digest bytes, or null when no
     * MD5 provider exists. getBytes uses the platform default charset.
     */
    private static String md5Digest(String s) {
        String resultStr = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(s.getBytes());
            byte[] messageDigest = md.digest();

            StringBuffer hexString = new StringBuffer();
            for (int i=0; i<messageDigest.length; i++) {
                // Masking with 0xFF stops negative bytes from sign-extending: byte -1 becomes "ff"
                // instead of "ffffffff", and byte 10 gives "a", which the loop pads to "0a".
                String str = Integer.toHexString(0xFF & messageDigest[i]);
                while (str.length() < 2) {
                    str = "0" + str;
                }
                hexString.append(str);
            }

            resultStr = hexString.toString();
        } catch ( NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return resultStr;
    }

    public static Device updateDeviceWithApiCall(Context context) {
        return null;

    }

    public static void main(String[] args) {
	}

    /**
     * Times the blocking callForApi and sends an analytics event whether or not the call
     * succeeded. The event carries the API class name as its action, a 10 ms bucket as its label
     * and the raw milliseconds as its value.
     */
    public static <T> ApiCallResponse<T> getApiCallResponseByHttpRequest(Context context,AbsApi<T> api, HttpRequest request, Class<T> clazz) {
        long startTime = System.currentTimeMillis();
        ApiCallResponse<T> response = callForApi(api, request, clazz);
        long elapsed = System.currentTimeMillis() - startTime;
        StringBuilder sb = new StringBuilder();
        // The bucket is the 10 ms band holding elapsed: 347 ms gives "340-349", and 0 ms gives
        // "0-9".
        sb.append(elapsed / 10 * 10).append("-").append(((elapsed / 10 + 1) * 10 - 1));
        Tracker eventTracker = EasyTracker.getInstance(context);
        eventTracker.send(MapBuilder
                .createEvent("api_calling_time",     // Event category (required)
                        response.getApi().getClass().getName(),  // Event action (required)
                        sb.toString(),   // Event label
                        elapsed)            // Event value
                .build()
        );
        return response;
    }

    /**
     * Each shorter overload fills in an empty post-parameter map and/or true for
     * deviceTokenNeeded, then delegates to the five-argument form.
     */
    public static String getApiUrl(Context context, String url, SortedMap<String, String> params){
        return getApiUrl(context, url, params, new TreeMap<String, String>(), true);
    }

    public static String getApiUrl(Context context, String url, SortedMap<String, String> params, boolean deviceTokenNeeded) {
        return getApiUrl(context, url, params, new TreeMap<String, String>(), deviceTokenNeeded);
    }

    public static String getApiUrl(Context context, String url, SortedMap<String, String> params, SortedMap<String, String> postParams) {
        return getApiUrl(context, url, params, postParams, true);
    }

    public static String getApiUrl(Context context, String url, SortedMap<String, String> params, SortedMap<String, String> postParams, boolean deviceTokenNeeded) {

        // The decorated map is a TreeMap, so pairs come out in alphabetical key order: apiKey,
        // auth1, brand and so on, with endpoint keys in between.
        Map<String, String> decoratedParams = decorateAPIParams(context, params, deviceTokenNeeded);

        StringBuilder sb = new StringBuilder(url);

        // A '?' is always appended, because the decorated map always holds at least the standard
        // keys.
        sb.append("?");
        Iterator<Map.Entry<String, String>> it = decoratedParams.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> kv = it.next();

            // Entries with a null value are dropped entirely, key and value, which is how unset
            // optional fields such as a missing keyword disappear from the query.
            if (kv.getValue() != null) {
                try {
                    // Keys and values are URL-encoded as UTF-8, and every pair is followed by '&',
                    // so the result ends in '&', for example path?apiKey=k&brand=b&.
                    sb.append(URLEncoder.encode(kv.getKey(), "UTF-8"));
                    sb.append("=");
                    sb.append(URLEncoder.encode(kv.getValue(), "UTF-8"));
                    sb.append("&");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        // Only the base URL is logged; the query carries auth digests
        Log.d(TAG, "Encoded API URL: " + url);
        return sb.toString();
    }
}
