package in.renvalio.Yuki.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.ServerTest;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.app.LoginActivity;
import in.renvalio.Yuki.app.share.SharePopWindow;
import in.renvalio.Yuki.data.CachedData;
import in.renvalio.Yuki.data.DataMgr;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.event.UserLoginEvent;

import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class ShareableWebActivityTest extends ServerTest {

    /**
     * A web link opens the in-app page (the app's own sites are told what it supports and
     * the link is offered to the video parser); the page's script opens the share window with its
     * texts, and hears of a sign-in made from the page.
     */
    @Test
    public void webLinkOpensThePageWhoseScriptSharesAndHearsOfTheSignIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        YukiApplication.getInstance().openUrl("pudding://openurl/http%3A%2F%2Fsite-one.example%2Fevent%2Fsummer");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ShareableWebActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<ShareableWebActivity> controller =
                Robolectric.buildActivity(ShareableWebActivity.class, intent).setup();
        final WebView webView = (WebView) controller.get().findViewById(R.id.webView);
        String page = "http://site-one.example/event/summer?supportedActions=share,toggleShareButton";
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return server.getRequests().toString().contains("POST video.service.example/api/v1/video/parse");
            }
        });

        ShareableWebActivity.WebviewScriptHandler script =
                (ShareableWebActivity.WebviewScriptHandler) shadowOf(webView).getJavascriptInterface("android");
        script.setResult("{\"action\": \"share\", \"object\": {\"title\": \"夏日祭\", \"message\": \"夏日祭开幕啦\","
                + " \"url\": \"http://site-one.example/event/summer\", \"imageUrl\": \"http://img.example/splash/summer.png\"}}");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog window = ShadowDialog.getLatestDialog();
        assertTrue(window instanceof SharePopWindow && window.isShowing());
        window.findViewById(R.id.shareCopyBtn).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://site-one.example/event/summer", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        signIn();
        EventBus.getDefault().post(new UserLoginEvent());
        assertTrue(login.isFinishing());
        controller.pause().resume();
        String call = shadowOf(webView).getLastLoadedUrl();
        assertTrue(call, call.startsWith("javascript:onLoginSuccess({") && call.contains("\"_id\":\"u1\""));
    }

    private static void signIn() {
        User user = new User();
        user.set_id("u1");
        user.setNickname("小雪");
        user.setToken("token-u1");
        CachedData data = new CachedData();
        data.setData(user);
        data.setUpdatedAt(System.currentTimeMillis());
        data.save(DataMgr.getInstance(), "User");
    }
}
