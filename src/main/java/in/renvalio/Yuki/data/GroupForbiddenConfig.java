package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * The isGroupForbidden entry of the /config endpoint. The app reads none of its fields.
 */
public class GroupForbiddenConfig implements Serializable {
}
