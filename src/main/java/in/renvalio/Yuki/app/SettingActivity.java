package in.renvalio.Yuki.app;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.api.ConfigAPI;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.benchmark.RetrofitAdapter;
import in.renvalio.Yuki.chat.ChatClient;
import in.renvalio.Yuki.data.CachedData;
import in.renvalio.Yuki.data.DataMgr;
import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.data.SettingCustomEntrance;
import in.renvalio.Yuki.data.SettingCustomEntrances;
import in.renvalio.Yuki.download.SettingConfig;
import in.renvalio.Yuki.event.UserLoginEvent;
import in.renvalio.Yuki.event.UserLogoutEvent;
import in.renvalio.Yuki.misc.TrackUtil;
import in.renvalio.Yuki.misc.VideoPlayerUtil;
import in.renvalio.Yuki.view.SettingItemView;

import java.io.Serializable;

/**
 * The settings screen: downloads over mobile data ("Download.GPRS"), hardware decoding of the
 * player, notifications of group and private chats, the rows the server adds, and signing out.
 * Each switch row shows its state as its description; a tap flips it.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private SettingItemView gprsItem;
    private SettingItemView hwDecodeItem;
    private SettingItemView groupChatItem;
    private SettingItemView privateChatItem;
    private LinearLayout customEntrancesView;
    private View logoutBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TrackUtil.trackPageView("setting");
        setContentView(R.layout.activity_setting);

        findViewById(R.id.naviBackBtn).setOnClickListener(this);
        ((TextView) findViewById(R.id.naviTextView)).setText(R.string.menuSetting);
        gprsItem = (SettingItemView) findViewById(R.id.gprsItem);
        gprsItem.setOnClickListener(this);
        hwDecodeItem = (SettingItemView) findViewById(R.id.hwDecodeItem);
        hwDecodeItem.setOnClickListener(this);
        groupChatItem = (SettingItemView) findViewById(R.id.groupChatItem);
        groupChatItem.setOnClickListener(this);
        privateChatItem = (SettingItemView) findViewById(R.id.privateChatItem);
        privateChatItem.setOnClickListener(this);
        customEntrancesView = (LinearLayout) findViewById(R.id.customEntrances);
        logoutBtn = findViewById(R.id.logoutBtn);
        logoutBtn.setOnClickListener(this);

        showSettings();
        loadCustomEntrances();
    }

    private void showSettings() {
        showSwitch(gprsItem, SettingConfig.isGPRSDownloadEnabled(this));
        showSwitch(hwDecodeItem, VideoPlayerUtil.isHWAccelerationEnable());
        showSwitch(groupChatItem, SettingConfig.isGroupChatNotficationEnabled(this));
        showSwitch(privateChatItem, SettingConfig.isPrivateChatNotficationEnabled(this));
        logoutBtn.setVisibility(DataReader.getInstance().getCurrentUser() == null ? View.GONE : View.VISIBLE);
    }

    private void showSwitch(SettingItemView item, boolean on) {
        item.setSelected(on);
        item.setDesc(getString(on ? R.string.settingOn : R.string.settingOff));
    }

    private void loadCustomEntrances() {
        RetrofitAdapter.getInstance().create(ConfigAPI.class).loadSettingEntrance(
                new SimpleApiListener<SettingCustomEntrances>() {
                    @Override
                    protected void onApiSuccess(SettingCustomEntrances entrances) {
                        if (entrances != null && entrances.getSetting_custom_entrances() != null) {
                            showCustomEntrances(entrances.getSetting_custom_entrances());
                        }
                    }
                });
    }

    private void showCustomEntrances(SettingCustomEntrance[] entrances) {
        customEntrancesView.removeAllViews();
        for (final SettingCustomEntrance entrance : entrances) {
            SettingItemView item = new SettingItemView(this);
            item.setText(entrance.getTitle());
            item.setDesc(entrance.getDesc());
            item.setIcon(entrance.getIcon());
            item.setBackgroundResource(R.drawable.list_selector);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TrackUtil.trackEvent("setting", "custom_entrance.click");
                    if (!TextUtils.isEmpty(entrance.getUrl())) {
                        YukiApplication.getInstance().openUrl(entrance.getUrl());
                    }
                }
            });
            customEntrancesView.addView(item, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        customEntrancesView.setVisibility(View.VISIBLE);
    }

    private void save(String key, Serializable value) {
        CachedData cachedData = new CachedData();
        cachedData.setData(value);
        cachedData.setUpdatedAt(System.currentTimeMillis());
        cachedData.save(DataMgr.getInstance(), key);
    }

    /**
     * Forgets the signed-in user and ends the user's chat connection; screens that show the user's
     * things hear UserLogoutEvent.
     */
    private void logout() {
        TrackUtil.trackEvent("setting", "logout.click");
        save("User", null);
        ChatClient.disconnect();
        EventBus.getDefault().removeStickyEvent(UserLoginEvent.class);
        EventBus.getDefault().post(new UserLogoutEvent());
        showToast(getString(R.string.logoutSuccess));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.naviBackBtn:
                finish();
                break;
            case R.id.gprsItem:
                // Stored as 1 or 0, the way the download screens read it.
                save(SettingConfig.DOWNLOAD_GPRS, SettingConfig.isGPRSDownloadEnabled(this) ? 0 : 1);
                break;
            case R.id.hwDecodeItem:
                VideoPlayerUtil.setHWAccelerationEnable(!VideoPlayerUtil.isHWAccelerationEnable());
                break;
            case R.id.groupChatItem:
                save(SettingConfig.GROUP_CHAT_NOTIFICATION, !SettingConfig.isGroupChatNotficationEnabled(this));
                break;
            case R.id.privateChatItem:
                save(SettingConfig.PRIVATE_CHAT_NOTIFICATION, !SettingConfig.isPrivateChatNotficationEnabled(this));
                break;
            case R.id.logoutBtn:
                logout();
                break;
        }
        showSettings();
    }
}
