package in.renvalio.Yuki;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import in.renvalio.Yuki.download.VideoDownloadUtils;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The device side of download tests: the network the device is on and an empty download folder.
 */
public class DownloadTestSupport {

    public static void setWifi(boolean wifi) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true,
                NetworkInfo.State.CONNECTED));
    }

    public static void clearDownloads() throws IOException {
        FileUtils.deleteDirectory(new File(VideoDownloadUtils.getVideoPath()));
        FileUtils.deleteDirectory(new File(VideoDownloadUtils.getBasePath()));
    }

    /**
     * A file the stand-in server serves.
     */
    public static File served(String hostAndPath) {
        return new File("stubs/data", hostAndPath);
    }
}
