package in.renvalio.Yuki;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import butterknife.internal.DebouncingOnClickListener;

import de.greenrobot.event.EventBus;

import in.renvalio.Yuki.chat.ChatClient;
import in.renvalio.Yuki.misc.ADUtil;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * Runs the app under Robolectric against the stand-in servers, serving the example data folder.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = new StubServer(new File("stubs/data"));
        server.start(0);
        server.useAsProxy();
    }

    /**
     * Each test starts from the example data as it is, on an event bus of its own (the screens of
     * earlier tests stay subscribed to theirs). Butter Knife lets a click through only
     * after the main looper has run the re-enabling task of the one before; a test that ends right
     * after a click would leave every later click dead. The app's process-wide state that earlier
     * tests changed is put back as a new process has it: no activity finished last, no forced ad
     * channel, no chat connection.
     */
    @Before
    public void startClean() throws ReflectiveOperationException {
        server.forgetWrites();
        YukiApplication.previousFinishedActivityName = null;
        ADUtil.getInstance().setChannel(null);
        ChatClient.disconnect();
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Lets the requests that the application makes as it starts (its start-time config) be
     * answered and their callbacks run before the test acts, as on a device that has started the
     * app.
     */
    @Before
    public void settleStart() throws Exception {
        settleRequests();
    }

    /**
     * Lets the requests that the app made in the test be answered and their callbacks run, so
     * that none of them reaches the next test's application.
     */
    @After
    public void settleRequests() throws Exception {
        long end = System.currentTimeMillis() + 5000;
        int count;
        do {
            count = server.getRequests().size();
            Thread.sleep(150);
        } while (server.getRequests().size() != count && System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds: background calls post their results there.
     */
    protected static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
