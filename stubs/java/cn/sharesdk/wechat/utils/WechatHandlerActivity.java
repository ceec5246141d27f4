/*
 * Stand-in for ShareSDK (Mob's share and social sign-in SDK, which no registry serves). The base of
 * the app's WeChat entry activity, <package>.wxapi.WXEntryActivity, which WeChat opens with its
 * answer to a request. The stand-in's WeChat answers a share the way the WeChat app does once the
 * message is sent: it opens that activity with errCode 0 (sent; -2 is cancelled, anything else
 * failed). The activity hands the answer to the listener of the platform that shared, on the main
 * thread, and closes.
 */
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

public class WechatHandlerActivity extends Activity {
    public static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";

    private static final String TAG = "ShareSDK";
    private static final int ERR_OK = 0;
    private static final int ERR_USER_CANCEL = -2;

    /**
     * The platform whose share waits for WeChat's answer; WeChat handles one request at a time.
     */
    private static Platform pending;

    /**
     * Sends the share to WeChat, which answers through the app's entry activity.
     */
    public static void send(Context context, Platform platform, Platform.ShareParams params) {
        Log.i(TAG, platform.getName() + " share " + params);
        synchronized (WechatHandlerActivity.class) {
            pending = platform;
        }
        Intent answer = new Intent();
        answer.setComponent(new ComponentName(context.getPackageName(),
                context.getPackageName() + ".wxapi.WXEntryActivity"));
        answer.putExtra(EXTRA_ERR_CODE, ERR_OK);
        answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(answer);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
        finish();
    }

    private void handleIntent(Intent intent) {
        if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
            return;
        }
        Platform platform;
        synchronized (WechatHandlerActivity.class) {
            platform = pending;
            pending = null;
        }
        if (platform == null || platform.getPlatformActionListener() == null) {
            return;
        }
        PlatformActionListener listener = platform.getPlatformActionListener();
        int errCode = intent.getIntExtra(EXTRA_ERR_CODE, ERR_USER_CANCEL);
        if (errCode == ERR_OK) {
            listener.onComplete(platform, Platform.ACTION_SHARE, new HashMap<String, Object>());
        } else if (errCode == ERR_USER_CANCEL) {
            listener.onCancel(platform, Platform.ACTION_SHARE);
        } else {
            listener.onError(platform, Platform.ACTION_SHARE, new Throwable("WeChat answered errCode " + errCode));
        }
    }
}
