package in.renvalio.Yuki.download;

import static in.renvalio.Yuki.DownloadTestSupport.deliverStartedServices;
import static in.renvalio.Yuki.DownloadTestSupport.served;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import in.renvalio.Yuki.DownloadTestSupport;
import in.renvalio.Yuki.ServerTest;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import tv.renvalio.hhdownloadmanager.service.HHDownloadService;

public class LegacyDownloadServiceTest extends ServerTest {

    private static void send(Class<?> service, String key, int command, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), service);
        intent.putExtra(key, command);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        RuntimeEnvironment.getApplication().startService(intent);
    }

    private static List<VideoDownloadTaskInfo> tasks() {
        return VideoDownloadManager.getInstance(RuntimeEnvironment.getApplication()).getAllTaskInfos();
    }

    /**
     * Starts, on Wi-Fi and with no earlier downloads, the download of an episode of anime a1.
     */
    private static void download(String epNumber, String videoId) throws Exception {
        DownloadTestSupport.clearDownloads();
        DownloadTestSupport.setWifi(true);
        send(HHDownloadService.class, "type", 2, "root_path", VideoDownloadUtils.getBasePath());
        send(VideoDownloadService.class, "command", 1);
        send(VideoDownloadService.class, "command", 2, "animeId", "a1", "animeName", "星之海",
                "epNumber", epNumber, "videoId", videoId, "quality_type", "2", "sourceDescription", "A站");
    }

    @Test
    public void theLegacyServiceDownloadsAnEpisodeThroughTheHHEngineAndDeletesIt() throws Exception {
        download("1", "v101");
        idleUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                deliverStartedServices();
                return !tasks().isEmpty() && tasks().get(0).isCompleted();
            }
        });

        File dir = new File(VideoDownloadUtils.getBasePath(), "a1-1");
        assertArrayEquals(Files.readAllBytes(served("video.example/files/v101-1.mp4").toPath()),
                Files.readAllBytes(new File(dir, "1").toPath()));
        assertArrayEquals(Files.readAllBytes(served("video.example/files/v101-2.mp4").toPath()),
                Files.readAllBytes(new File(dir, "2").toPath()));
        assertEquals(2, tasks().get(0).getFilePathList().size());
        assertTrue(server.getRequests().toString().contains("GET x.media.example/api/v1/video/v101/download_info?"));

        send(VideoDownloadService.class, "command", 6, "videoId", "v101");
        deliverStartedServices();
        assertFalse(dir.exists());
        assertTrue(tasks().isEmpty());
    }

    /**
     * The page that the video's task made to parse a section without a link, or null.
     */
    private static WebView parsePage(String videoId) throws ReflectiveOperationException {
        Field tasks = VideoDownloadManager.class.getDeclaredField("taskMap");
        tasks.setAccessible(true);
        Object task = ((Map<?, ?>) tasks.get(VideoDownloadManager.getInstance(RuntimeEnvironment.getApplication()))).get(videoId);
        Field page = VideoDownloadTask.class.getDeclaredField("directParseWebView");
        page.setAccessible(true);
        return task == null ? null : (WebView) page.get(task);
    }

    /**
     * A later section without a link is parsed with its own host and script, and the link that the
     * page hands back, from its bridge thread, is downloaded.
     */
    @Test
    public void aSectionWithoutALinkIsParsedByItsOwnScript() throws Exception {
        server.serve("x.media.example/api/v1/video/v109/download_info", "{\"videoId\": \"v109\", \"sections\": ["
                + "{\"number\": 1, \"videoUrl\": \"http://video.example/files/v101-1.mp4\"},"
                + "{\"number\": 2, \"directParseHost\": \"http://video.example/anime/a1/ep/2\","
                + " \"directParseScript\": \"<script>parse(2)</script>\"}]}");
        download("2", "v109");
        idleUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                deliverStartedServices();
                return parsePage("v109") != null;
            }
        });
        ShadowWebView.LoadDataWithBaseURL page = shadowOf(parsePage("v109")).getLastLoadDataWithBaseURL();
        assertEquals("http://video.example/anime/a1/ep/2", page.baseUrl);
        assertEquals("<script>parse(2)</script>", page.data);

        final Object bridge = shadowOf(parsePage("v109")).getJavascriptInterface("AndroidUtils");
        Thread bridgeThread = new Thread() {
            public void run() {
                try {
                    bridge.getClass().getMethod("setResult", String.class)
                            .invoke(bridge, "{\"url\": \"http://video.example/files/v101-2.mp4\"}");
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
            }
        };
        bridgeThread.start();
        bridgeThread.join();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                deliverStartedServices();
                return !tasks().isEmpty() && tasks().get(0).isCompleted();
            }
        });
        assertArrayEquals(Files.readAllBytes(served("video.example/files/v101-2.mp4").toPath()),
                Files.readAllBytes(new File(VideoDownloadUtils.getBasePath(), "a1-2/2").toPath()));
    }
}
