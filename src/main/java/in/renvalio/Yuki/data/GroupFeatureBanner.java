package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * The group_featured_banner entry of the /config endpoint. The app reads none of its fields.
 */
public class GroupFeatureBanner implements Serializable {
}
