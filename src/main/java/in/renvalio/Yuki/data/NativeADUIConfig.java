package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * The native_ad_ui_config entry of the /config endpoint.
 */
public class NativeADUIConfig implements Serializable {
    private NativeADUISetting native_ad_ui_config;

    public NativeADUISetting getNative_ad_ui_config() {
        return native_ad_ui_config;
    }
}
