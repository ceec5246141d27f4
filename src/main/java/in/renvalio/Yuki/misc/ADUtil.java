/*
 * Chooses an advertising channel for each app screen and builds the matching ad view inside a
 * container the caller supplies. Per-screen percentages come from an ADSettings object. The
 * constructor first reads it from ObjectCacheUtil, and initADConfig later replaces it with network
 * results and writes those back to the same cache. getADTYPE(PAGE) maps one persisted random value
 * in [0, 1) onto those percentages. initBannerAD or showPauseAD then dispatch on the chosen
 * channel, either to a local image banner or to a native SDK request whose results pass through
 * the ADBlock filter before display. A channel forced through setChannel overrides the random
 * choice for every screen.
 */
package in.renvalio.Yuki.misc;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;

import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.apiv2.BaseApiListener;
import in.renvalio.Yuki.api.ConfigAPI;
import in.renvalio.Yuki.benchmark.RetrofitAdapter;
import in.renvalio.Yuki.data.ADBlock;
import in.renvalio.Yuki.data.ADBlockConfig;
import in.renvalio.Yuki.data.ADSettingConfig;
import in.renvalio.Yuki.data.ADSettings;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.view.NativeADView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ADUtil {
    /**
     * Application id passed, together with a placement id, to the NativeAD created in
     * initTencetNativeAd.
     */
    public static final String TENCENT_APP_ID = "YOUR_TENCENT_APP_ID";
    /**
     * Shared instance, created by getInstance on its first call and reused afterwards.
     */
    private static ADUtil instance;
    /**
     * Null until a cache read or network load succeeds; while null, getADTYPE(PAGE) returns NONE
     * for every screen unless a channel is forced.
     */
    private ADSettings adSetting;
    /**
     * Block rules applied to native SDK results; while null, every native ad is accepted.
     */
    private ADBlock adBlock;
    /**
     * When non-null, getADTYPE(PAGE) returns this for any screen instead of the random pick.
     */
    private AD_TYPE forceChannel = null;

    /**
     * Restores both configurations from the object cache, keyed by their simple class names, which
     * are the same keys initADConfig saves under. Any exception is printed and leaves the
     * remaining fields null.
     */
    public ADUtil() {
        try {
            adSetting = (ADSettings) ObjectCacheUtil.readObject(ADSettings.class.getSimpleName());
            adBlock=(ADBlock)ObjectCacheUtil.readObject(ADBlock.class.getSimpleName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the instance on the first call; every later call returns that same object.
     */
    public static ADUtil getInstance() {
        if (instance == null) {
            instance = new ADUtil();
        }
        return instance;
    }


    /**
     * Looks up the channel for SPLASH, so it acts only when the splash configuration picks LOCAL,
     * in which case it calls hideLocalPauseAD; every other channel returns without effect.
     */
    public void hideInterstitialAd(Activity activity) {
        AD_TYPE adType = getADTYPE(PAGE.SPLASH);
        switch (adType) {
            case LOCAL:
                hideLocalPauseAD();
                break;
            default:
                break;
        }
    }

    public void reset() {
    }

    /**
     * Screens that can host an ad. TIMELINE has no branch in getADTYPE(PAGE), so it resolves to
     * NONE unless a channel is forced.
     */
    public enum PAGE {
        SPLASH,
        ANIME,
        EP,
        TIMELINE,
        PAUSE,
        RECOMMAND,
        HOME_ANIME,
    }

    /**
     * Channels getADTYPE can return. Only LOCAL, TENCENT_NATIVE and BAIDU_NATIVE lead initBannerAD
     * to add a view, and only LOCAL leads showPauseAD to add one.
     */
    public enum AD_TYPE {
        LOCAL,
        BAIDU,
        TENCENT,
        NONE,
        TENCENT_NATIVE,
        BAIDU_NATIVE,
    }

    /**
     * Reads each channel's percentage for the screen and delegates to the private overload.
     * Channels a screen does not configure are passed as 0, so their range is empty. A missing
     * nested setting throws NullPointerException to the caller.
     */
    public AD_TYPE getADTYPE(PAGE page) {
        if (forceChannel != null) {
            return forceChannel;
        }
        if (adSetting != null) {

            float local_percent = 0;
            float baidu_percent = 0;
            float tencent_percent = 0;
            float tencent_native_percent = 0;
            float baidu_native_percent = 0;
            switch (page) {
                // SPLASH and PAUSE offer only the three non-native channels.
                case SPLASH: {
                    local_percent = adSetting.getSplash().getLocal().getPercent();
                    baidu_percent = adSetting.getSplash().getBaidu().getPercent();
                    tencent_percent = adSetting.getSplash().getTencent().getPercent();
                    return getADTYPE(local_percent, baidu_percent, tencent_percent, 0, 0);
                }
                case ANIME: {
                    local_percent = adSetting.getAnime().getLocal().getPercent();
                    baidu_percent = adSetting.getAnime().getBaidu().getPercent();
                    tencent_percent = adSetting.getAnime().getTencent().getPercent();
                    tencent_native_percent = adSetting.getAnime().getTencent_native().getPercent();
                    baidu_native_percent = adSetting.getAnime().getBaidu_native().getPercent();
                    return getADTYPE(local_percent, baidu_percent, tencent_percent, tencent_native_percent, baidu_native_percent);
                }
                // EP passes 0 for BAIDU_NATIVE, so that channel is never picked for this screen.
                case EP: {
                    local_percent = adSetting.getEp().getLocal().getPercent();
                    baidu_percent = adSetting.getEp().getBaidu().getPercent();
                    tencent_percent = adSetting.getEp().getTencent().getPercent();
                    tencent_native_percent = adSetting.getEp().getTencent_native().getPercent();
                    return getADTYPE(local_percent, baidu_percent, tencent_percent, tencent_native_percent, 0);
                }
                case PAUSE: {
                    local_percent = adSetting.getVideo().getLocal().getPercent();
                    baidu_percent = adSetting.getVideo().getBaidu().getPercent();
                    tencent_percent = adSetting.getVideo().getTencent().getPercent();
                    return getADTYPE(local_percent, baidu_percent, tencent_percent, 0, 0);
                }
                // RECOMMAND and HOME_ANIME use only the two native channels, so the BAIDU_NATIVE
                // range starts at 0 and the TENCENT_NATIVE range follows it.
                case RECOMMAND: {
                    tencent_native_percent = adSetting.getNative_recommand().getTencent_native().getPercent();
                    baidu_native_percent = adSetting.getNative_recommand().getBaidu_native().getPercent();
                    return getADTYPE(0, 0, 0, tencent_native_percent, baidu_native_percent);
                }
                case HOME_ANIME: {
                    tencent_native_percent = adSetting.getNative_anime().getTencent_native().getPercent();
                    baidu_native_percent = adSetting.getNative_anime().getBaidu_native().getPercent();
                    return getADTYPE(0, 0, 0, tencent_native_percent, baidu_native_percent);
                }
            }
        }
        // Reached when adSetting is null or the screen is TIMELINE.
        return AD_TYPE.NONE;
    }

    // Picks the channel whose cumulative percentage range contains the stored random value.
    private AD_TYPE getADTYPE(float local_percent, float baidu_percent, float tencent_percent, float tencent_native_percent, float baidu_native_percent) {
        // Ranges are tested in the order LOCAL, BAIDU, TENCENT, BAIDU_NATIVE, TENCENT_NATIVE,
        // which differs from the parameter order. With shares 0.2, 0.3 and 0.1 for the first
        // three, tencent_native 0.2 and baidu_native 0.1, a random of 0.55 is not below 0.2 or
        // 0.5. It therefore lands in TENCENT, since 0.5 <= 0.55 < 0.6.
        float random = getRandom();
        if (random < local_percent) {
            return AD_TYPE.LOCAL;
        } else if (random >= local_percent && random < (local_percent + baidu_percent)) {
            return AD_TYPE.BAIDU;
        } else if (random >= (local_percent + baidu_percent) && random < (local_percent + baidu_percent + tencent_percent)) {
            return AD_TYPE.TENCENT;
        } else if (random >= (local_percent + baidu_percent + tencent_percent) && random < (local_percent + baidu_percent + tencent_percent + baidu_native_percent)) {
            return AD_TYPE.BAIDU_NATIVE;
        } else if (random >= (local_percent + baidu_percent + tencent_percent + baidu_native_percent) && random < (local_percent + baidu_percent + tencent_percent + baidu_native_percent + tencent_native_percent)) {
            return AD_TYPE.TENCENT_NATIVE;
        }
        // Shares are fractions of 1 because the random lies in [0, 1). If they sum to less than 1,
        // randoms above the total fall through to NONE; for example, 0.95 with the shares above,
        // whose total is 0.9.
        return AD_TYPE.NONE;
    }

    public ADSettings getAdSetting() {
        return adSetting;
    }

    /**
     * Replaces only the in-memory settings; to survive a restart they must also be saved to
     * ObjectCacheUtil, as initADConfig does.
     */
    public void setAdSetting(ADSettings adSetting) {
        this.adSetting = adSetting;
    }

    public void setAdBlockSetting(ADBlock adBlock){
        this.adBlock=adBlock;
    }

    /**
     * Fires two independent requests, one for channel settings and one for block rules; their
     * callbacks may arrive in either order, and each updates only its own field. On success the
     * new object replaces the in-memory copy and is saved under the key the constructor reads, so
     * the next launch starts with it. Failures are ignored, which keeps whatever was loaded from
     * the cache.
     */
    public void initADConfig() {
        String curProcessName = getCurProcessName(YukiApplication.getInstance());
        // Requests are made only when the current process name equals the app's package name. In
        // any other process, or when the name is not found (null), nothing is loaded.
        if("in.renvalio.Yuki".equals(curProcessName)){
            RetrofitAdapter.getInstance().create(ConfigAPI.class)
                    .loadAdSettingConfig(new BaseApiListener<ADSettingConfig>() {
                        @Override
                        protected void onApiSuccess(ADSettingConfig adSettingConfig) {
                            // A null payload leaves the previous settings in place, but a non-null
                            // config whose ad_setting is null replaces them with null, which sends
                            // getADTYPE(PAGE) to NONE.
                            if (adSettingConfig != null) {
                                setAdSetting(adSettingConfig.getAd_setting());
                                try {
                                    ObjectCacheUtil.saveObject(ADSettings.class.getSimpleName(), adSettingConfig.getAd_setting());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        protected void onApiFailure(ApiErrorMessage apiErrorMessage) {

                        }
                    });
            RetrofitAdapter.getInstance().create(ConfigAPI.class)
                    .loadADBlockConfig(new BaseApiListener<ADBlockConfig>() {
                        @Override
                        protected void onApiSuccess(ADBlockConfig adBlockConfig) {
                            if(adBlockConfig!=null){
                                setAdBlockSetting(adBlockConfig.getAd_block());
                                try {
                                    ObjectCacheUtil.saveObject(ADBlock.class.getSimpleName(), adBlockConfig.getAd_block());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        protected void onApiFailure(ApiErrorMessage apiErrorMessage) {

                        }
                    });
        }
    }

    /**
     * Walks the running app processes for the entry whose pid matches this process and returns its
     * name, or null when none matches.
     */
    public static String getCurProcessName(Context applicationContext) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) applicationContext.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    // The random value is generated once and persisted, so a device keeps the same channel.
    private float getRandom() {
        SharedPreferences sp = YukiApplication.getInstance().getSharedPreferences(ADUtil.class.getSimpleName(), Context.MODE_PRIVATE);
        float random = sp.getFloat("random", 0);
        // Zero serves as the unset marker, both as the default for a missing key and as a stored
        // value, so a 0 written by setRandom or drawn from Math.random is replaced by a fresh draw
        // on the next call.
        if (random == 0) {
            random = (float) Math.random();
            sp.edit().putFloat("random", random).apply();
        }
        Log.e("####", "random:" + random);
        return random;
    }

    /**
     * Overwrites the persisted value that every later channel choice uses. For example,
     * setRandom(0.1f) with a LOCAL share of 0.2 makes getADTYPE pick LOCAL. Passing 0 makes
     * getRandom draw a new value next time.
     */
    public void setRandom(float random){
        SharedPreferences sp = YukiApplication.getInstance().getSharedPreferences(ADUtil.class.getSimpleName(), Context.MODE_PRIVATE);
        sp.edit().putFloat("random", random).apply();
    }

    /**
     * Adds the view for the chosen channel: a local image for LOCAL, or, asynchronously, the first
     * native SDK result that passes the block filter. BAIDU, TENCENT and NONE add nothing.
     * Exceptions from missing settings are printed, and the container is left as it was.
     */
    public void initBannerAD(final Activity activity, final ViewGroup container, final PAGE page) {
        try {

            final AD_TYPE ad_type = getADTYPE(page);
            switch (ad_type) {
                case LOCAL:
                    in.renvalio.Yuki.data.NativeAD localAD = getLocalAD(page);
                    initLocalBanner(activity, container, localAD, page);
                    break;
                case TENCENT_NATIVE:
                    String tencentNativeId = getTencentNativeId(page);
                    initTencetNativeAd(activity, container, tencentNativeId, page);
                    break;
                case BAIDU_NATIVE:
                    String baiduNativeId = getBaiduNativeId(page);
                    initBaiduNativeAd(activity, container, baiduNativeId, page);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests a batch of native ads from the SDK; results arrive in onADLoaded, and a null or
     * empty list adds nothing.
     */
    private void initTencetNativeAd(final Activity activity, final ViewGroup container, String mPosId, final PAGE page) {
        NativeAD nativeAD = new NativeAD(activity, TENCENT_APP_ID, mPosId, new NativeAD.NativeAdListener() {
            @Override
            public void onADLoaded(List<NativeADDataRef> list) {
                if (list != null && list.size() > 0) {
                    for (NativeADDataRef nativeADDataRef : list) {
                        // ADBlock.filter returns true for ads to keep, so a false result skips to
                        // the next candidate. Only the first accepted ad is shown, and with no
                        // rules loaded that is simply the first ad.
                        if(adBlock!=null&&!adBlock.filter(nativeADDataRef)){
                            continue;
                        }
                        showAD(activity,container,nativeADDataRef,page);
                        break;
                    }
                }
            }

            @Override
            public void onNoAD(int i) {
                Log.e("####","tencent native ad load fail:"+i);
            }

            @Override
            public void onADStatusChanged(NativeADDataRef nativeADDataRef) {

            }

            @Override
            public void onADError(NativeADDataRef nativeADDataRef, int i) {
                // Load errors are only logged and leave the container empty.
                Log.e("####","tencent native ad load error");
            }
        });
        // A batch of 10 lets a later candidate be shown when earlier ones are blocked.
        int count = 10;
        nativeAD.loadAD(count);
    }

    /**
     * Same flow as initTencetNativeAd: the response list is scanned in order, the first entry
     * ADBlock accepts is rendered, and failures are only logged.
     */
    private void initBaiduNativeAd(final Activity activity, final ViewGroup container, String appSid, final PAGE page) {
        BaiduNative baiduNative = new BaiduNative(activity, appSid, new BaiduNative.BaiduNativeNetworkListener() {
            @Override
            public void onNativeFail(NativeErrorCode nativeErrorCode) {
                Log.w("ListViewActivity", "onNativeFail reason:" + nativeErrorCode.name());
            }

            @Override
            public void onNativeLoad(List<NativeResponse> list) {
                for (NativeResponse nativeResponse : list) {
                    if(adBlock!=null&&!adBlock.filter(nativeResponse)){
                        continue;
                    }
                    showAD(activity,container,nativeResponse,page);
                    break;
                }
            }
        });
        RequestParameters p = new RequestParameters.Builder().downloadAppConfirmPolicy(1).build();
        baiduNative.makeRequest(p);
    }

    /**
     * Wraps the ad in a NativeADView rendered by renderTencent and appends it after the
     * container's existing children.
     */
    public void showAD(Context context, ViewGroup container, NativeADDataRef nativeAd, PAGE  page) {
        NativeADView adview = new NativeADView(context);
        adview.renderTencent(nativeAd);
        container.addView(adview);

    }

    /**
     * Counterpart for NativeResponse ads, rendering through renderBaidu.
     */
    public void showAD(Context context, ViewGroup container, NativeResponse ad, PAGE page) {
        NativeADView adview = new NativeADView(context);
        adview.renderBaidu(ad);
        container.addView(adview);
    }


    /**
     * Does nothing when the local ad has no image url. Otherwise it adds a rounded image, centred
     * in and filling the container, that stays hidden until the image loader delivers a non-null
     * bitmap, so a failed download leaves an invisible view. Request, show and click events are
     * tracked.
     */
    private void initLocalPause(final Activity activity, ViewGroup container, final in.renvalio.Yuki.data.NativeAD localAD) {
        if (!TextUtils.isEmpty(localAD.getImageurl())) {
            TrackUtil.trackEventForce("AD","ad_local_pause_request");
            final RoundedImageView image = new RoundedImageView(activity);
            image.setCornerRadius(ScreenUtil.dp2px(6));
            image.setVisibility(View.GONE);
            final RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            rllp.addRule(RelativeLayout.CENTER_IN_PARENT);
            container.addView(image, rllp);
            ImageLoader.getInstance().displayImage(localAD.getImageurl(), image, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (loadedImage != null) {
                        TrackUtil.trackEventForce("AD","ad_local_pause_show");
                        image.setScaleType(ImageView.ScaleType.FIT_XY);
                        image.setVisibility(View.VISIBLE);
                    }
                }
            });
            // Opens the target url only if one is set, but always tracks the click, and then
            // passes the view to ScreenUtil.disableFor1Second.
            image.setOnClickListener(v -> {
                if (!TextUtils.isEmpty(localAD.getUrl())) {
                    YukiApplication.getInstance().openUrl(localAD.getUrl());
                }
                TrackUtil.trackEventForce("AD","ad_local_pause_click");
                ScreenUtil.disableFor1Second(v);
            });
        }
    }

    /**
     * Adds a full-width banner from the local ad's image, aligned to the bottom of the container;
     * with no image url nothing is added. Tracking events fire only for ANIME and EP; other
     * screens add the view without tracking.
     */
    private void initLocalBanner(final Activity activity, ViewGroup container, final in.renvalio.Yuki.data.NativeAD localAD, final PAGE page) {
        if (!TextUtils.isEmpty(localAD.getImageurl())) {
            if (page == PAGE.ANIME) {
                TrackUtil.trackEventForce("AD","ad_local_anime_request");
            } else if (page == PAGE.EP) {
                TrackUtil.trackEventForce("AD","ad_local_ep_request");
            }
            final ImageView image = new ImageView(activity);
            image.setVisibility(View.GONE);
            final RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            rllp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // Added hidden with wrap-content height; the real height is set only once the bitmap
            // size is known.
            container.addView(image, rllp);
            ImageLoader.getInstance().displayImage(localAD.getImageurl(), image, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (loadedImage != null) {
                        if (page == PAGE.ANIME) {
                            TrackUtil.trackEventForce("AD","ad_local_anime_show");
                        } else if (page == PAGE.EP) {
                            TrackUtil.trackEventForce("AD","ad_local_ep_shpw");
                        }
                        image.setScaleType(ImageView.ScaleType.FIT_XY);
                        // Sets the height so the banner keeps the bitmap's aspect ratio at full
                        // screen width. With a screen width of 1080 and a 640 by 100 bitmap, 1080
                        // * 100 / 640 gives 168 after integer division; multiplying before
                        // dividing avoids losing the fraction early.
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) image.getLayoutParams();
                        int width = loadedImage.getWidth();
                        int height = loadedImage.getHeight();
                        params.height = ScreenUtil.getWidth() * height / width;
                        image.setLayoutParams(params);
                        // The view is revealed 500 ms after the new height is applied rather than
                        // at once.
                        image.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                image.setVisibility(View.VISIBLE);
                            }
                        }, 500);

                    }
                }
            });
            // The url opens only when set; the view is then passed to
            // ScreenUtil.disableFor1Second, and the click is tracked only for ANIME and EP.
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(localAD.getUrl())) {
                        YukiApplication.getInstance().openUrl(localAD.getUrl());
                    }
                    ScreenUtil.disableFor1Second(v);
                    if (page == PAGE.ANIME) {
                        TrackUtil.trackEventForce("AD","ad_local_anime_click");
                    } else if (page == PAGE.EP) {
                        TrackUtil.trackEventForce("AD","ad_local_ep_click");
                    }
                }
            });
        }
    }


    /**
     * Returns the Baidu native placement id for a screen. ANIME returns it unconditionally. EP,
     * RECOMMAND and HOME_ANIME return it only when the stored random is below a Baidu native
     * share, which is the native_anime share for EP and HOME_ANIME and the native_recommand share
     * for RECOMMAND; otherwise they return "". Other screens, or any exception such as null
     * settings, give null.
     */
    public String getBaiduNativeId(PAGE page) {
        try{
            switch (page) {
                case ANIME:
                    return adSetting.getAnime().getBaidu_native().getId();
                case EP:
                    if (getRandom() < adSetting.getNative_anime().getBaidu_native().getPercent()) {
                        return adSetting.getEp().getBaidu_native().getId();
                    }
                    return "";
                case RECOMMAND:
                    // For RECOMMAND and HOME_ANIME this test matches the BAIDU_NATIVE range in
                    // getADTYPE, which starts at 0 on those screens.
                    if (getRandom() < adSetting.getNative_recommand().getBaidu_native().getPercent()) {
                        return adSetting.getNative_recommand().getBaidu_native().getId();
                    }
                    return "";
                case HOME_ANIME:
                    if (getRandom() < adSetting.getNative_anime().getBaidu_native().getPercent()) {
                        return adSetting.getNative_anime().getBaidu_native().getId();
                    }
                    return "";
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    public String getTencentNativeId(PAGE page) {
        try{
            // ANIME and EP return their ids unconditionally. RECOMMAND and HOME_ANIME return ""
            // when the stored random is not below their Baidu plus Tencent share. Other pages, or
            // an exception, give null.
            switch (page) {
                case ANIME:
                    return adSetting.getAnime().getTencent_native().getId();
                case EP:
                    return adSetting.getEp().getTencent_native().getId();
                case RECOMMAND:
                    // With no local or non-native share on this screen, getADTYPE's TENCENT_NATIVE
                    // range ends at the Baidu plus Tencent native total, so this bound is that
                    // range's upper end; randoms in the BAIDU_NATIVE range also pass.
                    if (getRandom() < adSetting.getNative_recommand().getBaidu_native().getPercent() + adSetting.getNative_recommand().getTencent_native().getPercent()) {
                        return adSetting.getNative_recommand().getTencent_native().getId();
                    }
                    return "";
                case HOME_ANIME:
                    if (getRandom() < adSetting.getNative_anime().getBaidu_native().getPercent() + adSetting.getNative_anime().getTencent_native().getPercent()) {
                        return adSetting.getNative_anime().getTencent_native().getId();
                    }
                    return "";
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the local ad entry for SPLASH, ANIME, EP and PAUSE, and null for any other screen.
     * There is no try here, so a null adSetting throws NullPointerException to the caller;
     * initBannerAD and showPauseAD catch it.
     */
    public in.renvalio.Yuki.data.NativeAD getLocalAD(PAGE page) {
        in.renvalio.Yuki.data.NativeAD native_ad = null;
        switch (page) {
            case SPLASH:
                native_ad = adSetting.getSplash().getLocal();
                break;
            case ANIME:
                native_ad = adSetting.getAnime().getLocal();
                break;
            case EP:
                native_ad = adSetting.getEp().getLocal();
                break;
            case PAUSE:
                native_ad = adSetting.getVideo().getLocal();
                break;
            default:
                break;
        }
        return native_ad;
    }

    private void hideLocalPauseAD() {

    }

    /**
     * Adds a centred local image to the container when the PAUSE screen's channel is LOCAL; every
     * other channel, and any exception, leaves the container unchanged.
     */
    public void showPauseAD(Activity activity, RelativeLayout container) {
        try{
            AD_TYPE ad_type = getADTYPE(PAGE.PAUSE);
            switch (ad_type) {
                case LOCAL:
                    in.renvalio.Yuki.data.NativeAD localAD = getLocalAD(PAGE.PAUSE);
                    initLocalPause(activity, container, localAD);
                    break;
                default:
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    public void preparePauseAD(Activity activity) {

    }

    /**
     * Forces the channel for every screen; passing null returns to the percentage-based choice.
     */
    public void setChannel(AD_TYPE ad_type) {
        this.forceChannel = ad_type;
    }


    /**
     * Returns the configured list position of the recommendation ad for the chosen native channel,
     * or -1. With TENCENT_NATIVE the Tencent native position is returned; with LOCAL or NONE the
     * Baidu position is read first and then overwritten with -1. A null adSetting or missing
     * recommendation settings throw before p is assigned, so the empty catch returns -1.
     */
    public int getRecommandPosition() {
        int p=-1;
        try{
            if(getADTYPE(PAGE.RECOMMAND)==AD_TYPE.TENCENT_NATIVE){
                p=adSetting.getNative_recommand().getTencent_native().getPosition();
            }else{
                p=adSetting.getNative_recommand().getBaidu_native().getPosition();
            }
            // getADTYPE is evaluated again here; with unchanged settings, forced channel and
            // stored random it gives the same answer as the test above.
            if(getADTYPE(PAGE.RECOMMAND)!=AD_TYPE.TENCENT_NATIVE&&getADTYPE(PAGE.RECOMMAND)!=AD_TYPE.BAIDU_NATIVE){
                p=-1;
            }
        }catch (Exception e){

        }
        return p;
    }

    /**
     * Returns true (keep) when no block rules are loaded; otherwise it returns ADBlock's verdict,
     * read the same way as in initTencetNativeAd.
     */
    public boolean filter(NativeADDataRef ref){
        if(adBlock!=null){
            return adBlock.filter(ref);
        }
        return true;
    }

    /**
     * Baidu counterpart of filter, with the same keep-by-default rule.
     */
    public boolean filterBaidu(NativeResponse ref){
        if(adBlock!=null){
            return adBlock.filter(ref);
        }
        return true;
    }

    /**
     * Returns a new list of the accepted entries in input order; a null input gives an empty list
     * rather than null.
     */
    public List<NativeResponse> filterBaidu(List<NativeResponse> list){
        List<NativeResponse> results=new ArrayList<>();
        if(list!=null){
            for(NativeResponse ref:list){
                if(filterBaidu(ref)){
                    results.add(ref);
                }
            }
        }
        return results;
    }

    /**
     * Tencent counterpart of filterBaidu: a new list of the accepted entries, and an empty list
     * for null input.
     */
    public List<NativeADDataRef> filter(List<NativeADDataRef> list){
        List<NativeADDataRef> results=new ArrayList<>();
        if(list!=null){
            for(NativeADDataRef ref:list){
                if(filter(ref)){
                    results.add(ref);
                }
            }
        }
        return results;
    }

    /**
     * Builds a text summary from the ad's title and description plus four fields from ADBlock's
     * raw-data map, and shows it in a confirmation dialog whose button callback does nothing. A
     * key missing from the map appears as "null" through string concatenation.
     */
    public void showADInfo(Activity activity,NativeADDataRef ref){
        String str="title:"+ref.getTitle()+"\n";
        str+="desc:"+ref.getDesc()+"\n";
        HashMap<String,String> map=adBlock.getNativeRawData(ref);
        str+="domain:"+map.get("domain")+"\n";
        str+="corporation_name:"+map.get("corporation_name")+"\n";
        str+="appname:"+map.get("appname")+"\n";
        str+="pkg_name:"+map.get("pkg_name")+"\n";
        ProgressDialogHelper.showConfirmAlert(activity,str,v->{
        });
    }

    /**
     * Baidu version, showing only the title and description because no raw-data map is read for
     * these ads.
     */
    public void showADInfo(Activity activity,NativeResponse ref){
        String str="title:"+ref.getTitle()+"\n";
        str+="desc:"+ref.getDesc()+"\n";
        ProgressDialogHelper.showConfirmAlert(activity,str,v->{});
    }
}
