/*
 * Stand-in for the device: does the host's part only. It starts the stand-in servers on a data
 * folder (system property "data", default stubs/data), resolves the app's launcher activity as
 * Android would, launches it under Robolectric, lets it run (opening the app's screens that it
 * starts, as the launch screen opens the main one), prints the text the screen shows and saves a
 * screenshot (target/start.png). It launches the app twice (system property "starts"), since the
 * first start of a new install shows the welcome pages over the main screen. Run by the README's
 * start command.
 */
package stubserver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {
    private static StubServer server;

    /**
     * The servers are up before the application starts, so that its start-time requests reach them.
     */
    @BeforeClass
    public static void startServers() throws Exception {
        server = new StubServer(new File(System.getProperty("data", "stubs/data")));
        System.out.println("Stand-in servers on port " + server.start(0));
        server.useAsProxy();
    }

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        System.out.println("Launching " + launch.getComponent().getClassName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class);
        Activity activity = null;
        // The user opens the app this many times; it keeps what it saved in between.
        for (int start = 0; start < Integer.getInteger("starts", 2); start++) {
            activity = Robolectric.buildActivity(launcher, launch).setup().get();

            long end = System.currentTimeMillis() + Long.getLong("seconds", 5) * 1000;
            while (System.currentTimeMillis() < end) {
                // The main looper's clock moves on with the real one, so delayed work runs in time.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                Class<? extends Activity> next = started == null ? null : appActivity(started);
                if (next != null) {
                    System.out.println("Opening " + next.getName());
                    activity = Robolectric.buildActivity(next, started).setup().get();
                }
                Thread.sleep(20);
            }
        }

        View screen = activity.getWindow().getDecorView();
        System.out.println("The screen shows:");
        print(screen);
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
        for (String request : server.getRequests()) {
            System.out.println("Served: " + request.replaceAll("\\?.*", ""));
        }
        server.stop();
    }

    /**
     * The activity of this app that the intent names, or null for one outside it.
     */
    private static Class<? extends Activity> appActivity(Intent intent) {
        if (intent.getComponent() == null) {
            return null;
        }
        try {
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private static void print(View view) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
