package in.renvalio.peterson.network;

import java.util.TreeMap;

/**
 * A request to send: the full URL, the HTTP method (GET by default) and the form fields of its
 * body, if any.
 */
public class HttpRequest {
    private final String url;
    private final String method;
    private final TreeMap<String, String> params;

    public HttpRequest(String url) {
        this(url, "GET");
    }

    public HttpRequest(String url, String method) {
        this(url, method, null);
    }

    public HttpRequest(String url, String method, TreeMap<String, String> params) {
        this.url = url;
        this.method = method;
        this.params = params;
    }

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public TreeMap<String, String> getParams() {
        return params;
    }
}
