package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * Where to download the native ad UI code, and the lowest app version (dotted, e.g. "3.2.0")
 * that can run it.
 */
public class NativeADUISetting implements Serializable {
    private String url;
    private String min_support_version;

    public String getUrl() {
        return url;
    }

    public String getMin_support_version() {
        return min_support_version;
    }
}
