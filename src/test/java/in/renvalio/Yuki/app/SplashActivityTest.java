package in.renvalio.Yuki.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.ServerTest;

import java.io.File;
import java.io.FilenameFilter;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class SplashActivityTest extends ServerTest {
    private static final String ROOT = "in.renvalio.Yuki.app.RootActivity";

    /**
     * The launch screen fetches the current splash for the next launches and opens the
     * main screen after two seconds; at the next launch it shows that splash, whose tap opens its
     * link and counts its key, and the main screen follows when the user comes back.
     */
    @Test
    public void splashIsSavedThenShownAndItsTapOpensTheLink() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        final Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());

        SplashActivity first = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return savedSplashes(app).length == 1;
            }
        });
        assertTrue(server.getRequests().toString().contains("GET img.example/splash/summer.png"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(ROOT, shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(first.isFinishing());

        ActivityController<SplashActivity> second = Robolectric.buildActivity(SplashActivity.class, launch).setup();
        ImageView splash = (ImageView) second.get().findViewById(R.id.splashImageView);
        splash.performClick();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals("in.renvalio.Yuki.widget.ShareableWebActivity", page.getComponent().getClassName());
        assertEquals("http://app.example/event/summer", page.getStringExtra("url"));
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                for (String request : server.getRequests()) {
                    if (request.startsWith("POST backend.example/api/v1/counter/count?")
                            && request.contains("data=%7B%22splash.summer%22%3A1%7D")) {
                        return true;
                    }
                }
                return false;
            }
        });
        second.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(app).getNextStartedActivity());
        second.restart().start().resume();
        assertEquals(ROOT, shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    private static File[] savedSplashes(Application app) {
        File[] files = app.getExternalCacheDir().listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.startsWith("splash_");
            }
        });
        return files == null ? new File[0] : files;
    }
}
