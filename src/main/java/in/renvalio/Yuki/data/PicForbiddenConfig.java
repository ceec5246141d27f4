package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * The isPicForbidden entry of the /config endpoint. The app reads none of its fields.
 */
public class PicForbiddenConfig implements Serializable {
}
