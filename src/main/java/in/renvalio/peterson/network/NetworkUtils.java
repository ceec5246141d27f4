package in.renvalio.peterson.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ProxySelector;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;

public class NetworkUtils {
    private static final int TIMEOUT = 20000;

    /**
     * Sends the request and returns the response, whatever its status. The system proxy
     * settings are followed.
     */
    public static HttpResponse httpQuery(HttpRequest request) throws IOException {
        DefaultHttpClient client = new DefaultHttpClient();
        HttpConnectionParams.setConnectionTimeout(client.getParams(), TIMEOUT);
        HttpConnectionParams.setSoTimeout(client.getParams(), TIMEOUT);
        client.setRoutePlanner(new ProxySelectorRoutePlanner(
                client.getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault()));
        return client.execute(toUriRequest(request));
    }

    private static HttpUriRequest toUriRequest(HttpRequest request) throws UnsupportedEncodingException {
        String method = request.getMethod();
        HttpEntityEnclosingRequestBase withBody;
        if ("POST".equals(method)) {
            withBody = new HttpPost(request.getUrl());
        } else if ("PUT".equals(method)) {
            withBody = new HttpPut(request.getUrl());
        } else if ("DELETE".equals(method)) {
            return new HttpDelete(request.getUrl());
        } else {
            return new HttpGet(request.getUrl());
        }
        if (request.getParams() != null) {
            List<NameValuePair> fields = new ArrayList<NameValuePair>();
            for (Map.Entry<String, String> field : request.getParams().entrySet()) {
                fields.add(new BasicNameValuePair(field.getKey(), field.getValue()));
            }
            withBody.setEntity(new UrlEncodedFormEntity(fields, "UTF-8"));
        }
        return withBody;
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
