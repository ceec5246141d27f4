package in.renvalio.Yuki.download.v2;

import static in.renvalio.Yuki.DownloadTestSupport.deliverStartedServices;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import in.renvalio.Yuki.DownloadTestSupport;
import in.renvalio.Yuki.ServerTest;
import in.renvalio.Yuki.app.AnimeDownloadManagerActivity;
import in.renvalio.Yuki.download.VideoDownloadUtils;
import in.renvalio.Yuki.download.v2.data.VideoTaskInfo;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class VideoDownloadV2ServiceTest extends ServerTest {

    private static List<VideoTaskInfo> tasks() {
        return VideoDownloadMgr.getInstance(RuntimeEnvironment.getApplication()).getAllTaskInfos();
    }

    @Test
    public void aFailedSourceIsSwitchedForTheNextOneWithANotification() throws Exception {
        DownloadTestSupport.clearDownloads();
        DownloadTestSupport.setWifi(true);
        RuntimeEnvironment.getApplication().startService(new Intent(RuntimeEnvironment.getApplication(),
                VideoDownloadV2Service.class).putExtra("command", 2).putExtra("animeId", "a1")
                .putExtra("animeName", "星之海").putExtra("epNumber", "3").putExtra("sourceDescription", "A站")
                .putExtra("videoId", "v103").putExtra("quality_type", "1"));
        idleUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                deliverStartedServices();
                return tasks().size() == 1 && tasks().get(0).getVideoId().equals("v203")
                        && tasks().get(0).getStatus() == VideoTaskInfo.STATUS_FINISHED;
            }
        });

        VideoTaskInfo task = tasks().get(0);
        assertEquals("B站", task.getSourceDescription());
        assertEquals("the new source has no 标清, so its first quality", 2, task.getQualityType());
        assertEquals(Integer.valueOf(3), task.getEpNumber());
        assertTrue(new File(VideoDownloadUtils.getVideoPath(), "v203/1").isFile());
        assertFalse(new File(VideoDownloadUtils.getVideoPath(), "v103").exists());
        assertTrue(server.getRequests().toString().contains("PUT api.service.example/api/v1/event_track/download"));

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("A站源 下载遇到问题，为你切换到了 B站源", shadowOf(notification).getContentText().toString());
        Intent manage = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(AnimeDownloadManagerActivity.class.getName(), manage.getComponent().getClassName());
        assertEquals("a1", manage.getStringExtra("animeId"));
    }
}
