package in.renvalio.Yuki;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import in.renvalio.Yuki.download.VideoDownloadUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The device side of download tests: the network the device is on and an empty download folder.
 */
public class DownloadTestSupport {
    private static final Map<String, ServiceController<? extends Service>> services =
            new HashMap<String, ServiceController<? extends Service>>();
    private static Application servicesApp;
    private static int startId;

    /**
     * Runs the commands that startService has sent so far, each in the one running instance of its
     * service, as Android would.
     */
    @SuppressWarnings("unchecked")
    public static void deliverStartedServices() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        if (servicesApp != app) {
            // The services of an earlier test end with its process.
            for (ServiceController<? extends Service> controller : services.values()) {
                controller.destroy();
            }
            services.clear();
            servicesApp = app;
        }
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> controller = services.get(name);
            if (controller == null) {
                controller = Robolectric.buildService((Class<? extends Service>) Class.forName(name)).create();
                services.put(name, controller);
            }
            controller.withIntent(intent).startCommand(0, ++startId);
        }
    }

    public static void setWifi(boolean wifi) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true,
                NetworkInfo.State.CONNECTED));
    }

    /**
     * A mounted SD card without downloads.
     */
    public static void clearDownloads() throws IOException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FileUtils.deleteDirectory(new File(VideoDownloadUtils.getVideoPath()));
        FileUtils.deleteDirectory(new File(VideoDownloadUtils.getBasePath()));
    }

    /**
     * The first view under root (itself included) of the type with the text, or null.
     */
    public static <T extends android.widget.TextView> T findText(android.view.View root, Class<T> type, String text) {
        if (type.isInstance(root) && text.contentEquals(((android.widget.TextView) root).getText())) {
            return type.cast(root);
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = findText(group.getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * A file the stand-in server serves.
     */
    public static File served(String hostAndPath) {
        return new File("stubs/data", hostAndPath);
    }
}
