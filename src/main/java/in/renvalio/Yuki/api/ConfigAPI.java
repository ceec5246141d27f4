/*
 * Fetches remote configuration. Almost all of it comes from the single /config endpoint, where the
 * fields query names the section to return and each method reads that section into its own data
 * type. Most methods fix fields in the URL, loadPlayNps asks for three at once, and
 * loadCustomEntrance and loadTopFeature let the caller choose the value. getUnreadActivity is the
 * only call outside /config.
 */
package in.renvalio.Yuki.api;

import in.renvalio.Yuki.apiv2.BaseApiListener;
import in.renvalio.Yuki.data.ADBlockConfig;
import in.renvalio.Yuki.data.ADSettingConfig;
import in.renvalio.Yuki.data.AppConfig;
import in.renvalio.Yuki.data.AppIconConfig;
import in.renvalio.Yuki.data.Config;
import in.renvalio.Yuki.data.CustomEntrance;
import in.renvalio.Yuki.data.FarewellConfig;
import in.renvalio.Yuki.data.FeatureBanner;
import in.renvalio.Yuki.data.GamePromotionSloganConfig;
import in.renvalio.Yuki.data.GoodsNoticeTip;
import in.renvalio.Yuki.data.GroupForbiddenConfig;
import in.renvalio.Yuki.data.HomeGameCenterConfig;
import in.renvalio.Yuki.data.HomeTabBottomBannerConfig;
import in.renvalio.Yuki.data.HotFixConfig;
import in.renvalio.Yuki.data.NativeADUIConfig;
import in.renvalio.Yuki.data.PicForbiddenConfig;
import in.renvalio.Yuki.api.PlayNPSConfig;
import in.renvalio.Yuki.data.PromptedApp;
import in.renvalio.Yuki.data.SettingCustomEntrances;
import in.renvalio.Yuki.data.ShopRedirectConfig;
import in.renvalio.Yuki.data.SplashConfig;
import in.renvalio.Yuki.data.UnreadActivity;
import in.renvalio.Yuki.data.VoteCoinConfig;

import retrofit.http.GET;
import retrofit.http.Query;

public interface ConfigAPI {

    /**
     * Unlike the paged calls elsewhere, this takes limit, then types, then offset. types is a
     * single string sent as given.
     */
    @GET("/activity/unread_count")
    public void getUnreadActivity(@Query("limit") int limit, @Query("types") String types, @Query("offset") int offset, BaseApiListener<UnreadActivity> baseApiListener);

    /**
     * promotion_entrance, cyberspace_promotion_entrance and player_tips are all parsed into
     * AppConfig. The listener therefore has to know which field it asked for.
     */
    @GET("/config?fields=promotion_entrance")
    void loadPromptedEntrance(BaseApiListener<AppConfig> callback);

    @GET("/config?fields=ad_setting")
    void loadAdSettingConfig(BaseApiListener<ADSettingConfig> listener);

    @GET("/config?fields=ad_block")
    void loadADBlockConfig(BaseApiListener<ADBlockConfig> listener);

    @GET("/config?fields=promoted_apps")
    void loadPromptedApp(BaseApiListener<PromptedApp> callback);

    @GET("/config?fields=game_promotion_slogan")
    void loadGamePromotionSlogan(BaseApiListener<GamePromotionSloganConfig> callback);

    /**
     * Plain string values suited to the fields query. As interface fields they are implicitly
     * public, static and final, and their type fits the fields parameter of the two methods below.
     */
    static final String FEATURE = "featured_banner";
    static final String RECOMMEND = "recommend_banner";
    static final String TIMELINE = "timeline_banner";
    static final String CUSTOME_ENTRANCE = "custom_entrances";
    static final String PERIPHERY = "periphery_banner";
    static final String GAME_FEATURE = "game_banner";

    /**
     * This is the same endpoint as loadTopFeature, and only the listener's type decides whether
     * the reply is read as CustomEntrance or FeatureBanner. For example, passing CUSTOME_ENTRANCE
     * requests /config?fields=custom_entrances.
     */
    @GET("/config")
    void loadCustomEntrance(@Query("fields") String fields,BaseApiListener<CustomEntrance> callback);

    @GET("/config")
    void loadTopFeature(@Query("fields") String fields,BaseApiListener<FeatureBanner> callback);

    @GET("/config?fields=setting_custom_entrances")
    void loadSettingEntrance(BaseApiListener<SettingCustomEntrances> settingCustomEntrances);

    @GET("/config?fields=hotfix_list")
    void loadHotFix(BaseApiListener<HotFixConfig> callback);

    @GET("/config?fields=cyberspace_promotion_entrance")
    public void loadCyberspacePromptedEntrance(BaseApiListener<AppConfig> callback);

    @GET("/config?fields=launch_splashes")
    public void loadSplashConfig(BaseApiListener<SplashConfig> callback);

    @GET("/config?fields=ijk_player_switch")
    public void loadIJKSwitch(BaseApiListener<Config> callback);

    @GET("/config?fields=vote_coin_switch")
    public void loadVoteCoinConfig(BaseApiListener<VoteCoinConfig> callback);

    @GET("/config?fields=goods_notice")
    public void loadGoodsNotice(BaseApiListener<GoodsNoticeTip> callback);

    @GET("/config?fields=home_game_center_disable")
    public void loadHomeGameCenter(BaseApiListener<HomeGameCenterConfig> callback);

    /**
     * The comma-separated list fetches all three fields in one request and returns them in a
     * single PlayNPSConfig. That type is imported from this api package, not from data.
     */
    @GET("/config?fields=play_NPS_URL,play_NPS_version,play_NPS_enable")
    void loadPlayNps(BaseApiListener<PlayNPSConfig> callback);

    @GET("/config?fields=shop_redirect")
    void loadShopRedirectConfig(BaseApiListener<ShopRedirectConfig> callback);

    @GET("/config?fields=home_tab_bottom_banner")
    void loadHomeTabBottomBanner(BaseApiListener<HomeTabBottomBannerConfig> callback);

    @GET("/config?fields=player_tips")
    void loadPlayerTips(BaseApiListener<AppConfig> appConfigBaseApiListener);

    @GET("/config?fields=native_ad_ui_config")
    void loadNativeADUIConfig(BaseApiListener<NativeADUIConfig> callback);

    /**
     * These two field names are camelCase while the rest are snake_case. The query value must
     * match the server's key exactly, so keep the spelling as is.
     */
    @GET("/config?fields=isPicForbidden")
    void loadPicForbiddenConfig(BaseApiListener<PicForbiddenConfig> callback);

    @GET("/config?fields=isGroupForbidden")
    void loadGroupForbiddenConfig(BaseApiListener<GroupForbiddenConfig> callback);

    @GET("/config?fields=app_icon")
    void loadAppIcon(BaseApiListener<AppIconConfig> appIconBaseApiListener);

    @GET("/config?fields=farewell")
    void loadFarewellConfig(BaseApiListener<FarewellConfig> callback);
}
