package in.renvalio.Yuki.app;

import static in.renvalio.Yuki.DownloadTestSupport.deliverStartedServices;
import static in.renvalio.Yuki.DownloadTestSupport.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import in.renvalio.Yuki.DownloadTestSupport;
import in.renvalio.Yuki.R;
import in.renvalio.Yuki.ServerTest;
import in.renvalio.Yuki.data.VideoPlayInfo;
import in.renvalio.Yuki.download.VideoDownloadUtils;
import in.renvalio.Yuki.download.v2.VideoDownloadMgr;
import in.renvalio.Yuki.download.v2.VideoDownloadV2Service;
import in.renvalio.Yuki.download.v2.data.VideoTaskInfo;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class AnimeDownloadManagerActivityTest extends ServerTest {

    private static void add(String videoId, int epNumber) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDownloadV2Service.class)
                .putExtra("command", 2).putExtra("animeId", "a1").putExtra("animeName", "星之海")
                .putExtra("animeImageUrl", "http://img.example/anime/a1.png")
                .putExtra("epNumber", String.valueOf(epNumber)).putExtra("sourceDescription", "A站")
                .putExtra("videoId", videoId).putExtra("quality_type", "2");
        RuntimeEnvironment.getApplication().startService(intent);
    }

    private static int status(String videoId) {
        for (VideoTaskInfo info : VideoDownloadMgr.getInstance(RuntimeEnvironment.getApplication()).getAllTaskInfos()) {
            if (info.getVideoId().equals(videoId)) {
                return info.getStatus();
            }
        }
        return -1;
    }

    private void waitFor(final String videoId, final int status) throws Exception {
        idleUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                deliverStartedServices();
                return status(videoId) == status;
            }
        });
    }

    /**
     * The list reads the tasks again every second.
     */
    private static View row(ListView list, String title) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int i = 0; i < list.getChildCount(); i++) {
            if (findText(list.getChildAt(i), TextView.class, title) != null) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(title + " not listed");
    }

    private static AnimeDownloadManagerActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnimeDownloadManagerActivity.class)
                .putExtra("animeId", "a1").putExtra("naviTitle", "星之海");
        return Robolectric.buildActivity(AnimeDownloadManagerActivity.class, intent).setup().get();
    }

    @Test
    public void playsPausesContinuesAndDeletesTheEpisodesOfAnAnime() throws Exception {
        DownloadTestSupport.clearDownloads();
        DownloadTestSupport.setWifi(true);
        add("v101", 1);
        waitFor("v101", VideoTaskInfo.STATUS_FINISHED);
        DownloadTestSupport.setWifi(false);
        add("v102", 2);
        waitFor("v102", VideoTaskInfo.STATUS_WAITING);

        AnimeDownloadManagerActivity activity = open();
        ListView list = (ListView) activity.findViewById(R.id.listView);
        assertEquals("星之海", ((TextView) activity.findViewById(R.id.titleView)).getText().toString());
        View first = row(list, "第 1 话");
        assertEquals("已缓存: 4.9K / 4.9K", ((TextView) first.findViewById(R.id.descriptionTextView)).getText().toString());

        // play the downloaded episode from its files
        first.findViewById(R.id.actionBtn).performClick();
        Intent player = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(VideoVitamioPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertTrue(player.getBooleanExtra("playLocalFile", false));
        VideoPlayInfo playInfo = (VideoPlayInfo) player.getSerializableExtra("videoPlayInfo");
        assertEquals("file://" + new File(VideoDownloadUtils.getVideoPath(), "v101/2").getAbsolutePath(),
                playInfo.getSections()[1].getVideoUrl());

        // the waiting episode: pause, then continue on Wi-Fi
        row(list, "第 2 话").findViewById(R.id.actionBtn).performClick();
        waitFor("v102", VideoTaskInfo.STATUS_PAUSED);
        assertEquals("开始", ((TextView) row(list, "第 2 话").findViewById(R.id.actionBtn)).getText().toString());
        DownloadTestSupport.setWifi(true);
        row(list, "第 2 话").findViewById(R.id.actionBtn).performClick();
        waitFor("v102", VideoTaskInfo.STATUS_FINISHED);

        // delete the first episode in edit mode
        activity.findViewById(R.id.naviRightBtn).performClick();
        row(list, "第 1 话").findViewById(R.id.deleteBtn).performClick();
        TextView deleteAll = (TextView) activity.findViewById(R.id.deleteAllBtn);
        assertEquals("删除 (1)", deleteAll.getText().toString());
        deleteAll.performClick();
        deliverStartedServices();
        assertEquals(-1, status("v101"));
        assertFalse(new File(VideoDownloadUtils.getVideoPath(), "v101").exists());
        assertEquals(1, list.getAdapter().getCount());
    }

    /**
     * 全选 after one episode is already picked selects each episode once, and each is deleted once.
     */
    @Test
    public void selectAllAfterOnePickedSelectsEachEpisodeOnce() throws Exception {
        DownloadTestSupport.clearDownloads();
        DownloadTestSupport.setWifi(false);
        add("v101", 1);
        waitFor("v101", VideoTaskInfo.STATUS_WAITING);
        add("v102", 2);
        waitFor("v102", VideoTaskInfo.STATUS_WAITING);

        AnimeDownloadManagerActivity activity = open();
        ListView list = (ListView) activity.findViewById(R.id.listView);
        activity.findViewById(R.id.naviRightBtn).performClick();
        row(list, "第 1 话").findViewById(R.id.deleteBtn).performClick();
        activity.findViewById(R.id.chooseAllBtn).performClick();
        TextView deleteAll = (TextView) activity.findViewById(R.id.deleteAllBtn);
        assertEquals("删除 (2)", deleteAll.getText().toString());

        deleteAll.performClick();
        List<String> deleted = new ArrayList<String>();
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (started.getIntExtra("command", 0) == 6) {
                deleted.add(started.getStringExtra("videoId"));
            }
        }
        assertEquals(Arrays.asList("v101", "v102"), deleted);
    }
}
