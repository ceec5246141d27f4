package in.renvalio.Yuki.api;

import in.renvalio.Yuki.apiv2.BaseApiListener;
import in.renvalio.Yuki.data.AppConfig;

import retrofit.http.GET;

public interface PlaneNewVersionAPI {

    /**
     * Debug builds: the daily build to update to is a config entry, read from AppConfig.
     */
    @GET("/config?fields=daily_plane_update_config_for_debug_version")
    void checkNewVersion(BaseApiListener<AppConfig> listener);
}
