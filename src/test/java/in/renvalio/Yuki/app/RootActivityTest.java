package in.renvalio.Yuki.app;

import static in.renvalio.Yuki.Screens.startAtMainTab;
import static in.renvalio.Yuki.Screens.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.TextView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.ServerTest;
import in.renvalio.Yuki.service.DownloadNewVersionZipAndInstallService;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class RootActivityTest extends ServerTest {

    private static void back(RootActivity root) {
        root.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /**
     * The start shows the main page with its tabs filled from the servers; back returns
     * from the menu page to the main page, and only a second press quits.
     */
    @Test
    public void startShowsTheMainPageAndBackLeavesTheMenuThenQuitsOnTheSecondPress() throws Exception {
        Fragment home = startAtMainTab(0);
        RootActivity root = (RootActivity) home.getActivity();
        waitForText(home.getView(), "【原创】雨夜的猫");
        ViewPager slide = (ViewPager) root.findViewById(R.id.viewPager);
        assertEquals(1, slide.getCurrentItem());

        slide.setCurrentItem(0);
        back(root);
        assertEquals(1, slide.getCurrentItem());
        back(root);
        assertEquals(root.getString(R.string.pressTwiceToExit), ShadowToast.getTextOfLatestToast());
        assertFalse(root.isFinishing());
        back(root);
        assertEquals(QuitActivity.class.getName(),
                shadowOf(root).getNextStartedActivity().getComponent().getClassName());
        assertTrue(root.isFinishing());
    }

    /**
     * A release newer than the running one is offered at the start with the default
     * message; updating downloads its zip and hands the apk inside to the installer.
     */
    @Test
    public void newerReleaseIsOfferedAndItsZipIsDownloadedAndInstalled() throws Exception {
        server.serve("api.service.example/api/v1/new_version",
                "{\"version\": \"3.3.0\", \"zipUrl\": \"http://cdn.example/app/3.3.0.zip\"}");
        final RootActivity root = (RootActivity) startAtMainTab(0).getActivity();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return root.findViewById(R.id.updateButton) != null;
            }
        });
        assertEquals(root.getString(R.string.newVersionDefaultMessage),
                ((TextView) root.findViewById(R.id.messageView)).getText().toString());
        root.findViewById(R.id.updateButton).performClick();
        assertEquals("已开始下载...", ShadowToast.getTextOfLatestToast());
        final Application app = RuntimeEnvironment.getApplication();
        Intent download = shadowOf(app).getNextStartedService();
        while (!DownloadNewVersionZipAndInstallService.class.getName().equals(download.getComponent().getClassName())) {
            download = shadowOf(app).getNextStartedService();
        }
        assertEquals("http://cdn.example/app/3.3.0.zip", download.getStringExtra("url"));

        Robolectric.buildService(DownloadNewVersionZipAndInstallService.class, download).create().startCommand(0, 1);
        final Intent[] install = new Intent[1];
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                install[0] = shadowOf(app).getNextStartedActivity();
                return install[0] != null && Intent.ACTION_VIEW.equals(install[0].getAction());
            }
        });
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertTrue(install[0].getData().toString(), install[0].getData().toString().endsWith("Yuki-3.3.0.apk"));
    }
}
