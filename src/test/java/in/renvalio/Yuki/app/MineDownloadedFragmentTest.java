package in.renvalio.Yuki.app;

import static in.renvalio.Yuki.DownloadTestSupport.deliverStartedServices;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import in.renvalio.Yuki.DownloadTestSupport;
import in.renvalio.Yuki.R;
import in.renvalio.Yuki.ServerTest;
import in.renvalio.Yuki.download.v2.VideoDownloadMgr;
import in.renvalio.Yuki.download.v2.VideoDownloadV2Service;
import in.renvalio.Yuki.download.v2.data.VideoTaskInfo;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MineDownloadedFragmentTest extends ServerTest {

    @Test
    public void listsTheDownloadsByAnimeAndOpensTheAnimesManager() throws Exception {
        DownloadTestSupport.clearDownloads();
        DownloadTestSupport.setWifi(true);
        RuntimeEnvironment.getApplication().startService(new Intent(RuntimeEnvironment.getApplication(),
                VideoDownloadV2Service.class).putExtra("command", 2).putExtra("animeId", "a1")
                .putExtra("animeName", "星之海").putExtra("epNumber", "1").putExtra("sourceDescription", "A站")
                .putExtra("videoId", "v101").putExtra("quality_type", "2"));
        idleUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                deliverStartedServices();
                return VideoDownloadMgr.getInstance(RuntimeEnvironment.getApplication()).getAllTaskInfos().get(0)
                        .getStatus() == VideoTaskInfo.STATUS_FINISHED;
            }
        });

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new MineDownloadedFragment()).commitNow();
        ListView list = (ListView) host.findViewById(R.id.listView);
        shadowOf(list).populateItems();
        assertEquals(1, list.getCount());
        assertEquals("星之海", ((TextView) list.getChildAt(0).findViewById(R.id.titleView)).getText().toString());
        assertEquals("已缓存 1 集  4.9K",
                ((TextView) list.getChildAt(0).findViewById(R.id.descriptionView)).getText().toString());

        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AnimeDownloadManagerActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("a1", opened.getStringExtra("animeId"));
        assertEquals("星之海", opened.getStringExtra("naviTitle"));
    }
}
