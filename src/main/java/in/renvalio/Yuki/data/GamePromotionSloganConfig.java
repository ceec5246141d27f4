package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * The game promotion slogan from the config request. The app reads nothing from it.
 */
public class GamePromotionSloganConfig implements Serializable {
}
