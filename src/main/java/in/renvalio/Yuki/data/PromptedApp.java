package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * The promoted_apps entry of the /config endpoint. The app reads none of its fields.
 */
public class PromptedApp implements Serializable {
}
