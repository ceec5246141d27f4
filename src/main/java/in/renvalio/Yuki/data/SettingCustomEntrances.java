package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * Value of the setting_custom_entrances config field: extra rows of the settings screen.
 */
public class SettingCustomEntrances implements Serializable {
    private SettingCustomEntrance[] setting_custom_entrances;

    public SettingCustomEntrance[] getSetting_custom_entrances() {
        return setting_custom_entrances;
    }
}
