package in.renvalio.Yuki.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import de.greenrobot.event.EventBus;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.ServerTest;
import in.renvalio.Yuki.UserTestSupport;
import in.renvalio.Yuki.app.listener.ShareListener;
import in.renvalio.Yuki.app.share.SharePopWindow;
import in.renvalio.Yuki.event.WeiboShareEvent;
import in.renvalio.Yuki.widget.ShareDialog;
import in.renvalio.Yuki.wxapi.WXEntryActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ShareTest extends ServerTest {
    private final List<String> outcomes = new ArrayList<String>();

    private static void idleUntilToast(final int stringId) throws Exception {
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return RuntimeEnvironment.getApplication().getString(stringId).equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @SuppressWarnings("unused")
    public void onEvent(WeiboShareEvent event) {
        outcomes.add(event.isSuccess() ? "weibo event: success" : "weibo event: failure");
    }

    @Test
    public void theShareWindowSharesToWeiboAndTellsTheOutcome() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Dialog window = SharePopWindow.initPopupshareWindowAndCallback(activity, "http://anime-share.example/anime/a1",
                "一起来看星之旅人", "http://img.example/anime/a1.png", "星之旅人", null, null, "pudding://anime/a1",
                null, null, null, null, null, new ShareListener() {
                    public void onSuccess() {
                        outcomes.add("listener: success");
                    }

                    public void onCancel() {
                        outcomes.add("listener: cancel");
                    }

                    public void onError() {
                        outcomes.add("listener: error");
                    }
                }, null, null);
        window.show();
        EventBus.getDefault().register(this);
        try {
            window.findViewById(R.id.shareWeiboBtn).performClick();
            idleUntilToast(R.string.shareSuccess);
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertFalse(window.isShowing());
        assertEquals("[weibo event: success, listener: success]", outcomes.toString());
    }

    @Test
    public void weChatAnswersAShareThroughTheEntryActivity() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareDialog shareDialog = new ShareDialog(activity, "一起来看星之旅人", "http://anime-share.example/anime/a1");

        shareDialog.showShareDialog();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        Intent answer = UserTestSupport.nextStartedActivity();
        assertEquals("in.renvalio.Yuki.wxapi.WXEntryActivity", answer.getComponent().getClassName());
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
        assertTrue(entry.isFinishing());
        idleUntilToast(R.string.shareSuccess);

        // The user backs out in WeChat: it answers errCode -2.
        shareDialog.showShareDialog();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        answer = UserTestSupport.nextStartedActivity();
        Robolectric.buildActivity(WXEntryActivity.class,
                answer.putExtra(WechatHandlerActivity.EXTRA_ERR_CODE, -2)).setup();
        idleUntilToast(R.string.shareCancelled);
    }
}
