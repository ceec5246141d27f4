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
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import in.renvalio.Yuki.DownloadTestSupport;
import in.renvalio.Yuki.R;
import in.renvalio.Yuki.ServerTest;
import in.renvalio.Yuki.download.VideoDownloadUtils;
import in.renvalio.Yuki.download.v2.VideoDownloadMgr;
import in.renvalio.Yuki.download.v2.data.VideoTaskInfo;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class AnimeDownloadActivityTest extends ServerTest {

    private static void select(Spinner spinner, String item) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (item.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError(item + " not offered");
    }

    private static boolean finished(String videoId) {
        for (VideoTaskInfo info : VideoDownloadMgr.getInstance(RuntimeEnvironment.getApplication()).getAllTaskInfos()) {
            if (info.getVideoId().equals(videoId)) {
                return info.getStatus() == VideoTaskInfo.STATUS_FINISHED;
            }
        }
        return false;
    }

    /**
     * The episode picker of anime a1, on Wi-Fi with no downloads, once its sources have loaded.
     */
    private static AnimeDownloadActivity open() throws Exception {
        DownloadTestSupport.clearDownloads();
        DownloadTestSupport.setWifi(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnimeDownloadActivity.class)
                .putExtra("animeId", "a1").putExtra("naviTitle", "星之海")
                .putExtra("animeImageUrl", "http://img.example/anime/a1.png");
        final AnimeDownloadActivity activity = Robolectric.buildActivity(AnimeDownloadActivity.class, intent).setup().get();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return activity.findViewById(R.id.indicator).getVisibility() == View.GONE;
            }
        });
        return activity;
    }

    @Test
    public void picksEpisodesOfASourceAndQualityAndDownloadsThem() throws Exception {
        final AnimeDownloadActivity activity = open();
        select((Spinner) activity.findViewById(R.id.sourceSpinner), "A站");
        select((Spinner) activity.findViewById(R.id.qualitySpinner), "高清");

        View pager = activity.findViewById(R.id.epContainer);
        assertEquals("选集:1-3", ((TextView) activity.findViewById(R.id.episodeTextView)).getText().toString());
        assertFalse("episode 3 has no 高清 on A站", findText(pager, Button.class, "3").isEnabled());
        findText(pager, Button.class, "1").performClick();
        findText(pager, Button.class, "2").performClick();
        TextView downloadBtn = (TextView) activity.findViewById(R.id.downloadBtn);
        assertEquals("缓存 (2)", downloadBtn.getText().toString());

        downloadBtn.performClick();
        assertEquals("已开始缓存", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        idleUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                deliverStartedServices();
                return finished("v101") && finished("v102");
            }
        });
        assertTrue(new File(VideoDownloadUtils.getVideoPath(), "v102/1").isFile());
        assertTrue(server.getRequests().toString(),
                server.getRequests().toString().contains("GET x.media.example/api/v1/video/v102/download_info?")
                        && server.getRequests().toString().contains("quality=2"));
    }

    /**
     * A source offers fewer qualities than the anime has; the quality picked from its list is the
     * one downloaded.
     */
    @Test
    public void downloadsTheQualityPickedFromTheSourcesOwnList() throws Exception {
        final AnimeDownloadActivity activity = open();
        select((Spinner) activity.findViewById(R.id.sourceSpinner), "B站");
        select((Spinner) activity.findViewById(R.id.qualitySpinner), "高清");
        findText(activity.findViewById(R.id.epContainer), Button.class, "3").performClick();
        activity.findViewById(R.id.downloadBtn).performClick();

        Intent started;
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (started.getIntExtra("command", 0) != 2);
        assertEquals("v203", started.getStringExtra("videoId"));
        assertEquals("2", started.getStringExtra("quality_type"));
    }
}
