package in.renvalio.Yuki.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import in.renvalio.Yuki.ServerTest;
import in.renvalio.Yuki.service.DownloadPatchAndInstallService;

import java.io.File;
import java.util.concurrent.Callable;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class HotfixTest extends ServerTest {

    /**
     * At start the patch listed for this version is downloaded and installed; at the next
     * start the installed patch is only loaded.
     */
    @Test
    public void patchOfThisVersionIsInstalledOnceThenLoaded() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        final Intent[] started = new Intent[1];
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                started[0] = nextPatchService(app);
                return started[0] != null;
            }
        });
        Intent download = started[0];
        assertEquals("http://cdn.example/patch/3.2.3-p1.apatch", download.getStringExtra("url"));
        assertEquals("3.2.3-p1", download.getStringExtra(HotfixUtil.KEY_PATCH_ID));

        Robolectric.buildService(DownloadPatchAndInstallService.class, download).create().startCommand(0, 1);
        final SharedPreferences prefs = app.getSharedPreferences("HotfixUtil", Context.MODE_PRIVATE);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return prefs.contains(HotfixUtil.KEY_PATCH_ID);
            }
        });
        assertEquals("3.2.3-p1", prefs.getString(HotfixUtil.KEY_PATCH_ID, null));
        File installed = new File(app.getFilesDir(), "apatch/3.2.3-p1.apatch");
        assertEquals("APATCH 3.2.3-p1\n", FileUtils.readFileToString(installed, "UTF-8"));

        ShadowLog.clear();
        HotfixUtil.init(app);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowLog.getLogsForTag("dk").toString().contains("init patch manager");
            }
        });
        assertNull(nextPatchService(app));
        assertTrue(installed.isFile());
    }

    /**
     * The next service started to install a patch, passing over the others that the application
     * starts (the download service).
     */
    private static Intent nextPatchService(Application app) {
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (DownloadPatchAndInstallService.class.getName().equals(started.getComponent().getClassName())) {
                return started;
            }
        }
        return null;
    }
}
