/*
 * Main host screen: onCreate starts several independent background requests (version check, device
 * specification caching, device registration, app icon theme), may overlay the welcome fragment,
 * and sets up a ViewPager opened on page 1. A new-version popup is laid over the content view,
 * shown automatically at most twice a day, and the back key dismisses it first. EventBus delivery
 * is tied to onStart/onStop. A second back press within two seconds leaves through QuitActivity.
 */
package in.renvalio.Yuki.app;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import in.renvalio.Yuki.Env;
import in.renvalio.Yuki.MainSlidePagerAdapter;
import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.apiv2.BaseApiListener;
import in.renvalio.Yuki.api.ConfigAPI;
import in.renvalio.Yuki.api.DeviceAPI;
import in.renvalio.Yuki.api.DeviceSpecificationUtil;
import in.renvalio.Yuki.api.NewVersionAPI;
import in.renvalio.Yuki.api.PlaneNewVersionAPI;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.app.welcome.WelcomePageFragment;
import in.renvalio.Yuki.benchmark.RetrofitAdapter;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.AppConfig;
import in.renvalio.Yuki.data.AppIconConfig;
import in.renvalio.Yuki.data.CachedData;
import in.renvalio.Yuki.data.DataMgr;
import in.renvalio.Yuki.data.DeviceSpecification;
import in.renvalio.Yuki.data.FarewellConfig;
import in.renvalio.Yuki.data.NewVersion;
import in.renvalio.Yuki.event.HomePageCurrentUserClickEvent;
import in.renvalio.Yuki.event.NewVersionFoundEvent;
import in.renvalio.Yuki.event.NewVersionMenuClickEvent;
import in.renvalio.Yuki.event.SlideMenuVisibleEvent;
import in.renvalio.Yuki.event.SwitchToTabEvent;
import in.renvalio.Yuki.event.ViewPagerTransformProgressEvent;
import in.renvalio.Yuki.misc.CoinIntroKeeper;
import in.renvalio.Yuki.misc.ScreenUtil;
import in.renvalio.Yuki.misc.TabPositionKeeper;
import in.renvalio.Yuki.misc.ThemeUtil;
import in.renvalio.Yuki.misc.WelcomePageUtil;
import in.renvalio.Yuki.misc.transition.TransitionUtil;
import in.renvalio.Yuki.service.DownloadNewVersionZipAndInstallService;
import in.renvalio.Yuki.share.weibo.WeiboClient;

import java.text.SimpleDateFormat;
import java.util.Timer;
import java.util.TimerTask;

public class RootActivity extends BaseActivity implements WelcomePageFragment.WelcomePageReachEndCallback {
    /**
     * Twelve hours in milliseconds (12 × 60 × 60 × 1000 = 43,200,000); a cached device
     * specification younger than this is not fetched again.
     */
    private static final long DEVICE_SPECIFICATION_EXPIRE_TIME = 12 * 60 * 60 * 1000;

    /**
     * Set by the first back press and cleared by a timer two seconds later; a back press while it
     * is true exits.
     */
    private boolean isExit = false;
    private ViewPager viewPager;
    /**
     * The most recently inflated popup, kept so the back key can remove it from the content view.
     */
    private View newVersionPopupView;
    /**
     * True from the moment a popup is added until mask, cancel, update or back removes it.
     */
    private boolean newVersionPopupIsDisplay;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView adds content, otherwise the
        // platform throws, hence this order.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        TransitionUtil.enableTransition(this);
        setContentView(R.layout.activity_root);

        // These calls follow setContentView because the welcome overlay and any later version
        // popup look up views in this layout.
        checkNewVersion();
        getDeviceSpecification();
        deviceSave();
        showWelcomePageIfNeed();
        loadAppIcon();

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(new MainSlidePagerAdapter(getSupportFragmentManager()));
        // Opens on page 1; page 0 is reached only by a swipe or a HomePageCurrentUserClickEvent.
        viewPager.setCurrentItem(1);
        viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            // Computed once when the transformer is built; the single event object is reused for
            // every post instead of being allocated per frame.
            private int pageWidth = ScreenUtil.getRealWidth();
            private ViewPagerTransformProgressEvent event = new ViewPagerTransformProgressEvent();

            @Override
            public void transformPage(View page, float position) {
                // position is the page's offset in page widths from the current page; pages more
                // than one width away on either side are hidden.
                if (position < -1) {
                    page.setAlpha(0);
                } else if (position <= 0) {
                    page.setAlpha(1);
                    // Pages on the left (-1 to 0) are shifted right by 0.7 × pageWidth per unit of
                    // offset, e.g. at -0.5 by 0.35 × pageWidth; only within 0.01 of -0.8 is the
                    // shift forced to 0.
                    if (Math.abs(position - (-0.8f)) > 0.01) {
                        page.setTranslationX((0 - position) * 0.7f * pageWidth);
                    } else {
                        page.setTranslationX(0);
                    }

                    // Pages other than the one with id root report progress 5p/4 + 1, which maps
                    // -0.8 to 0 and 0 to 1; e.g. p = -0.4 gives 0.5, and p = -1 gives -0.25.
                    if (page.getId() != R.id.root) {
                        event.setProgress(5.0f * position / 4.0f + 1.0f);
                        event.setPosition(position);
                        EventBus.getDefault().post(event);
                    }
                } else if (position <= 1) {
                    page.setAlpha(1);
                } else {
                    page.setAlpha(0);
                }
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            private String previousPV;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Selecting page 0 tells subscribers that the slide menu has become visible.
                if (position == 0) {
                    EventBus.getDefault().post(new SlideMenuVisibleEvent());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void showWelcomePageIfNeed() {
        if (!WelcomePageUtil.shouldShowWelcomePage(this))
            return;

        FragmentManager fm = getSupportFragmentManager();

        // After a recreation the fragment manager may already hold the restored fragment, so a new
        // one is added only when the container has none.
        if (fm.findFragmentById(R.id.welcomeFragment) == null) {
            Fragment fragment = WelcomePageFragment.newInstance();
            // commitAllowingStateLoss lets the add go through even after state was saved, where
            // commit would throw.
            fm.beginTransaction().add(R.id.welcomeFragment, fragment).commitAllowingStateLoss();
        }

        // The container stays visible until onWelcomePageReachEnd hides it.
        findViewById(R.id.welcomeFragment).setVisibility(View.VISIBLE);
    }

    private void checkNewVersion() {
        // Debug builds read the version from a field of the AppConfig returned by a separate
        // endpoint; release builds receive a NewVersion directly.
        if (Env.IS_DEBUG_MODE) {
            checkDebugVersion();
        } else {
            checkReleaseVersion();
        }
    }

    private void checkDebugVersion() {
        BaseApiListener<AppConfig> cb = new SimpleApiListener<AppConfig>() {
            @Override
            protected void onApiSuccess(AppConfig appConfig) {
                NewVersion version = null;
                if (appConfig != null)
                    version = appConfig.getDaily_plane_update_config_for_debug_version();

                // Only versions newer than 3.2.3 count: the version is stored under the global key
                // "newVersion" for the menu handler, announced by event, and shown subject to the
                // daily limit.
                if (version != null && version.isBiggerThan("3.2.3")) {
                    YukiApplication.getInstance().putGlobalParam("newVersion", version);
                    EventBus.getDefault().post(new NewVersionFoundEvent());
                    showNewVersionAvailablePopup(version, false);
                }
            }
        };

        PlaneNewVersionAPI newVersionAPI = RetrofitAdapter.getInstance().create(PlaneNewVersionAPI.class);
        newVersionAPI.checkNewVersion(cb);
    }

    private void checkReleaseVersion() {
        BaseApiListener<NewVersion> cb = new SimpleApiListener<NewVersion>() {
            @Override
            protected void onApiSuccess(NewVersion newVersion) {
                // Same rule as the debug branch: newer than 3.2.3 means store, announce, then a
                // popup limited per day.
                if (newVersion != null && newVersion.isBiggerThan("3.2.3")) {
                    YukiApplication.getInstance().putGlobalParam("newVersion", newVersion);
                    EventBus.getDefault().post(new NewVersionFoundEvent());
                    showNewVersionAvailablePopup(newVersion, false);
                }
            }
        };

        NewVersionAPI newVersionAPI = RetrofitAdapter.getInstance().create(NewVersionAPI.class);
        newVersionAPI.checkNewVersion(cb);
    }

    /**
     * Used when the user explicitly asks, so the daily limit is bypassed.
     */
    public void showNewVersionAvailablePopup(final NewVersion newVersion) {
        showNewVersionAvailablePopup(newVersion, true);
    }

    public void showNewVersionAvailablePopup(final NewVersion newVersion, boolean shouldAlwaysShow) {
        // Short-circuit evaluation means forced shows never touch the daily counter; only
        // automatic checks increment it.
        if (shouldAlwaysShow || newVersionPopupValidToday()) {
            final ViewGroup container = (ViewGroup) findViewById(android.R.id.content);
            // Inflated without a parent and then added to the activity's content frame, so it
            // overlays the whole screen.
            newVersionPopupView = getLayoutInflater().inflate(R.layout.popup_new_version, null);

            newVersionPopupView.findViewById(R.id.maskView).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    container.removeView(newVersionPopupView);
                    newVersionPopupIsDisplay = false;
                }
            });
            container.addView(newVersionPopupView);
            newVersionPopupIsDisplay = true;

            TextView textView = (TextView) newVersionPopupView.findViewById(R.id.messageView);
            // An empty or null message is replaced with the default string on the passed object
            // itself, so later reads of that object see the default as well.
            if (TextUtils.isEmpty(newVersion.getMessage()))
                newVersion.setMessage(getString(R.string.newVersionDefaultMessage));
            textView.setText(newVersion.getMessage());

            newVersionPopupView.findViewById(R.id.cancelButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    container.removeView(newVersionPopupView);
                    newVersionPopupIsDisplay = false;
                }
            });
            newVersionPopupView.findViewById(R.id.updateButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup closes before the download service starts; the service receives
                    // the zip URL in the extra "url".
                    showToast("已开始下载...");
                    container.removeView(newVersionPopupView);
                    newVersionPopupIsDisplay = false;

                    Intent intent = new Intent(RootActivity.this,
                            DownloadNewVersionZipAndInstallService.class);
                    intent.putExtra("url", newVersion.getZipUrl());
                    startService(intent);
                }
            });
        }
    }

    private boolean newVersionPopupValidToday() {
        // The key is per calendar day ("newVersionPopupTimes_" plus yyyyMMdd), so the count starts
        // over each day; the preferences are private to this activity.
        String suffix = new SimpleDateFormat("yyyyMMdd").format(System.currentTimeMillis());
        String spVarKey = "newVersionPopupTimes_" + suffix;
        Log.d("dev_user", spVarKey);
        SharedPreferences settings = getPreferences(Context.MODE_PRIVATE);
        // Each check reads and then increments the counter: reads of 0 and 1 return true, so the
        // third and later automatic checks on the same day return false.
        int times = settings.getInt(spVarKey, 0);
        settings.edit().putInt(spVarKey, times + 1).apply();
        return times < 2;
    }

    private void deviceSave() {
        DeviceAPI deviceAPI = RetrofitAdapter.getInstance().create(DeviceAPI.class);
        // Registers the device in the background; the response goes to a plain SimpleApiListener.
        deviceAPI.save(new SimpleApiListener());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Subscribed only while started, so events posted while the activity is stopped are not
        // delivered here; a sticky one (the farewell notice) waits for the start.
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with registerSticky in onStart, so no events reach this activity while it is
        // stopped.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getBackgroundColorResource() {
        return R.color.Transparent;
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(NewVersionMenuClickEvent event) {
        // Shows the version stored by a successful check, ignoring the daily limit.
        showNewVersionAvailablePopup((NewVersion) YukiApplication.getInstance().getGlobalParam("newVersion"));
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(HomePageCurrentUserClickEvent event) {
        // A click on the current user on the home page opens page 0.
        viewPager.setCurrentItem(0);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(FarewellConfig.Farewell farewell) {
        // Removing the sticky event first stops it from being delivered again on the next onStart,
        // so the dialog appears once.
        EventBus.getDefault().removeStickyEvent(farewell);
        new FarewellDialog(this).show();
    }

    private void exitBy2Click() {
        if (isExit) {
            Intent intent = new Intent(this, QuitActivity.class);
            // CLEAR_TOP clears the activities above an existing QuitActivity in the task; this
            // activity then finishes itself.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            isExit = true;
            showToast(getString(R.string.pressTwiceToExit));
            final Timer tExit = new Timer();
            // The Timer runs on its own thread; after 2000 ms it clears the flag and cancels
            // itself so that thread ends.
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                    tExit.cancel();
                }
            }, 2000);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean value;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is handled in order: close a visible popup, else go from page 0 to page 1, else
            // run the press-twice exit; every case consumes the key.
            if (newVersionPopupIsDisplay && newVersionPopupView != null) {
                ViewGroup container = (ViewGroup) findViewById(android.R.id.content);
                container.removeView(newVersionPopupView);
                newVersionPopupIsDisplay = false;
            } else {
                if (viewPager.getCurrentItem() == 0) {
                    viewPager.setCurrentItem(1);
                } else {
                    exitBy2Click();
                }
            }

            value = true;
        } else {
            // Other keys keep the default handling.
            value = super.onKeyDown(keyCode, event);
        }

        return value;
    }

    private void checkCoinIntro() {
        SharedPreferences sp = YukiApplication.getInstance().getSharedPreferences(TabPositionKeeper.class.getName(), MODE_PRIVATE);
        // -1 means no tab position was saved; the intro starts only when a position exists and it
        // has not been shown, and it is marked shown either way.
        int positionId = sp.getInt("position_id", -1);
        if (!CoinIntroKeeper.isShown() && positionId != -1) {
            Intent intent = new Intent(this, IntroActivity.class);
            startActivity(intent);
        }
        CoinIntroKeeper.markShown();
    }

    private void getDeviceSpecification() {
        // Runs on a new thread because it reads the cache from the database.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Skipped when a specification is already in memory, or when the cached copy is
                // younger than 12 hours (updatedAt ≥ now − 43,200,000).
                if (DeviceSpecification.getInstance() != null) {
                    return;
                }
                CachedData cachedData = CachedData.readFromDatabase("DeviceSpecification");
                if (cachedData != null &&
                        cachedData.getUpdatedAt() >= (System.currentTimeMillis() - DEVICE_SPECIFICATION_EXPIRE_TIME)) {
                    return;
                }
                DeviceSpecificationUtil.doSpecification(new BaseApiListener<DeviceSpecification>() {
                    @Override
                    protected void onApiSuccess(DeviceSpecification deviceSpecification) {
                        // The result is cached with the current time so the freshness check above
                        // can use it on the next launch; a failure is ignored, so the next launch
                        // tries again.
                        CachedData saveData = new CachedData();
                        saveData.setData(deviceSpecification);
                        saveData.setUpdatedAt(System.currentTimeMillis());
                        saveData.save(DataMgr.getInstance(), "DeviceSpecification");
                    }

                    @Override
                    protected void onApiFailure(ApiErrorMessage message) {

                    }
                });
            }
        }).start();
    }

    @Override
    public void onWelcomePageReachEnd() {
        // Only the container is hidden; the welcome fragment stays attached.
        findViewById(R.id.welcomeFragment).setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the Weibo client so an authorization started from this
        // activity can finish.
        WeiboClient.getInstance(this).authorizeCallBack(requestCode, resultCode, data);
    }

    private void loadAppIcon() {
        ConfigAPI configAPI = RetrofitAdapter.getInstance().create(ConfigAPI.class);
        configAPI.loadAppIcon(new BaseApiListener<AppIconConfig>() {
            @Override
            protected void onApiSuccess(AppIconConfig appIconConfig) {
                // Null configs are ignored, and a failure does nothing, so a theme saved earlier
                // stays in place.
                if (appIconConfig != null) {
                    ThemeUtil.saveTheme(appIconConfig);
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage message) {

            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only intents that carry a non-empty tabName trigger a tab switch.
        final String tabName = intent.getStringExtra("tabName");
        if (TextUtils.isEmpty(tabName)) {
            return;
        }
        // The Handler is created on the main thread here, so SwitchToTabEvent is posted from the
        // main thread 200 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new SwitchToTabEvent(tabName));
            }
        }, 200);
    }
}
