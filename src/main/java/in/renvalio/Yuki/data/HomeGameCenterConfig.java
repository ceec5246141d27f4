package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * The home_game_center_disable entry of the /config endpoint. The app reads none of its fields.
 */
public class HomeGameCenterConfig implements Serializable {
}
