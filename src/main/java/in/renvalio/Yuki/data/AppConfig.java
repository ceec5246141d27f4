package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * Config entries read from the shared config endpoint. Several requests return this type, each
 * filling only the fields it asks for.
 */
public class AppConfig implements Serializable {
    private NewVersion daily_plane_update_config_for_debug_version;

    /**
     * The latest build offered to debug versions.
     */
    public NewVersion getDaily_plane_update_config_for_debug_version() {
        return daily_plane_update_config_for_debug_version;
    }
}
