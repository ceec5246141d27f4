package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * The app icon theme from the config request, stored as a whole by ThemeUtil.
 */
public class AppIconConfig implements Serializable {
}
