package in.renvalio.Yuki.download.v2;

import static in.renvalio.Yuki.DownloadTestSupport.served;
import static in.renvalio.Yuki.DownloadTestSupport.setWifi;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import de.greenrobot.event.EventBus;

import in.renvalio.Yuki.DownloadTestSupport;
import in.renvalio.Yuki.ServerTest;
import in.renvalio.Yuki.download.VideoDownloadUtils;
import in.renvalio.Yuki.download.v2.data.VideoTaskInfo;
import in.renvalio.Yuki.event.VideoDownloadStatusChangeEvent;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class VideoDownloadMgrTest extends ServerTest {
    private VideoDownloadMgr mgr;
    private final List<String> changes = new ArrayList<String>();

    public void onEventMainThread(VideoDownloadStatusChangeEvent event) {
        changes.add(event.getOldStatus() + ">" + event.getNewStatus());
    }

    @Before
    public void setUp() throws Exception {
        DownloadTestSupport.clearDownloads();
        setWifi(true);
        mgr = VideoDownloadMgr.getInstance(RuntimeEnvironment.getApplication());
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    private static VideoTaskInfo episode(String videoId, int epNumber) {
        VideoTaskInfo info = new VideoTaskInfo();
        info.setVideoId(videoId);
        info.setAnimeId("a1");
        info.setAnimeName("星之海");
        info.setEpNumber(epNumber);
        info.setSourceDescription("A站");
        info.setQualityType(2);
        info.setAnimeEp(true);
        return info;
    }

    private void waitForStatus(final String videoId, final int status) throws Exception {
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return statusOf(videoId) == status;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int statusOf(String videoId) {
        for (VideoTaskInfo info : mgr.getAllTaskInfos()) {
            if (info.getVideoId().equals(videoId)) {
                return info.getStatus();
            }
        }
        return -1;
    }

    private int infoRequests(String videoId) {
        int count = 0;
        for (String request : server.getRequests()) {
            if (request.startsWith("GET x.media.example/api/v1/video/" + videoId + "/download_info?")) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void downloadsTheSectionsOfAnEpisodeIntoStorage() throws Exception {
        mgr.addTask(episode("v101", 1));
        waitForStatus("v101", VideoTaskInfo.STATUS_FINISHED);

        VideoTaskInfo info = mgr.getAllTaskInfos().get(0);
        File dir = new File(VideoDownloadUtils.getVideoPath(), "v101");
        assertArrayEquals(Files.readAllBytes(served("video.example/files/v101-1.mp4").toPath()),
                Files.readAllBytes(new File(dir, "1").toPath()));
        assertArrayEquals(Files.readAllBytes(served("video.example/files/v101-2.mp4").toPath()),
                Files.readAllBytes(new File(dir, "2").toPath()));
        assertEquals(5064, info.getDownloadedSize());
        assertEquals(5064, info.getTotalSize());
        assertEquals("file://" + new File(dir, "2").getAbsolutePath(), info.getFilePathList().get(1));
        assertEquals(720.0, info.getSectionTaskInfos().get(0).getDuration(), 0);
        assertTrue(server.getRequests().toString(), server.getRequests().toString().contains("quality=2"));
        assertEquals("[0>1, 1>2, 2>3, 3>5]", changes.toString());

        // the saved task is what a manager reading the folder again finds
        mgr.changeRootPath(VideoDownloadUtils.getVideoPath());
        VideoTaskInfo read = mgr.getAllTaskInfos().get(0);
        assertFalse(read == info);
        assertEquals(VideoTaskInfo.STATUS_FINISHED, read.getStatus());
        assertEquals(info.getFilePathList(), read.getFilePathList());
    }

    @Test
    public void pauseContinueRestartAndDelete() throws Exception {
        setWifi(false);
        mgr.addTask(episode("v101", 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("on mobile data without the user's leave it waits", VideoTaskInfo.STATUS_WAITING, statusOf("v101"));

        mgr.userPauseTask("v101");
        assertEquals(VideoTaskInfo.STATUS_PAUSED, statusOf("v101"));
        setWifi(true);
        mgr.continueTask("v101");
        waitForStatus("v101", VideoTaskInfo.STATUS_FINISHED);
        assertEquals(1, infoRequests("v101"));

        mgr.restart("v101");
        waitForStatus("v101", VideoTaskInfo.STATUS_FINISHED);
        assertEquals("a restart asks for the sections again", 2, infoRequests("v101"));
        assertEquals(2, new File(VideoDownloadUtils.getVideoPath(), "v101").list(
                (d, name) -> !name.startsWith("task_info")).length);

        mgr.deleteTask("v101");
        assertTrue(mgr.getAllTaskInfos().isEmpty());
        assertFalse(new File(VideoDownloadUtils.getVideoPath(), "v101").exists());
    }

    @Test
    public void aSectionTheServerDoesNotHaveFailsTheTask() throws Exception {
        mgr.addTask(episode("v103", 3));
        waitForStatus("v103", VideoTaskInfo.STATUS_FAILED);
        assertEquals("[0>1, 1>2, 2>3, 3>6]", changes.toString());
    }
}
