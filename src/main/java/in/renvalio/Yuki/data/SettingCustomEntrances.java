package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * Value of the setting_custom_entrances config field. No caller reads a member of it.
 */
public class SettingCustomEntrances implements Serializable {
}
