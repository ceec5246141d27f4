package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * The home_tab_bottom_banner entry of the /config endpoint. The app reads none of its fields.
 */
public class HomeTabBottomBannerConfig implements Serializable {
}
