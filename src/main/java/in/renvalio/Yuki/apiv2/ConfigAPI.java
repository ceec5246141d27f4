/*
 * Three Retrofit calls to the same /config path that differ only in the type the response body is
 * parsed into; the fields query selects which config keys the server returns.
 */
package in.renvalio.Yuki.apiv2;

import in.renvalio.Yuki.data.CustomEntrance;
import in.renvalio.Yuki.data.FeatureBanner;
import in.renvalio.Yuki.data.GroupFeatureBanner;

import retrofit.http.GET;
import retrofit.http.Query;

public interface ConfigAPI {

    /**
     * Config key names that can be passed as the fields query value.
     */
    public static final String FEATURE = "featured_banner";
    public static final String CUSTOME_ENTRANCE = "custom_entrances";
    public static final String GROUP_FEATURE = "group_featured_banner";

    @GET("/config")
    void loadBanner(@Query("fields") String keys, BaseApiListener<GroupFeatureBanner> cb);

    @GET("/config")
    void loadTopFeature(@Query("fields") String keys, BaseApiListener<FeatureBanner> cb);

    @GET("/config")
    void loadCustomEntrance(@Query("fields") String keys, BaseApiListener<CustomEntrance> cb);
}
