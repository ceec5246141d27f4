package in.renvalio.Yuki.app.anime.home;

import static in.renvalio.Yuki.Screens.openStarted;
import static in.renvalio.Yuki.Screens.scrollToText;
import static in.renvalio.Yuki.Screens.startAtMainTab;
import static in.renvalio.Yuki.Screens.texts;
import static in.renvalio.Yuki.Screens.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.ServerTest;
import in.renvalio.Yuki.app.AnimeListActivity;
import in.renvalio.Yuki.data.Channel;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.commons.io.IOUtils;
import org.junit.Test;

/**
 * The home tabs of the main page, started from the launcher.
 */
public class HomeTabsTest extends ServerTest {

    /**
     * Waits until the list holds rows of its own besides its headers and footers.
     */
    private static void waitForRows(final ListView list) throws Exception {
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount();
            }
        });
    }

    /**
     * Pulls the view down by half its height, as a finger would.
     */
    private static void pull(View view) {
        long time = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float top = 10;
        float bottom = view.getHeight() / 2f + top;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, top, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, x, bottom, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, x, bottom, 0));
    }

    @Test
    public void recommendedTabShowsTheChannelsAboveTheCategories() throws Exception {
        final View tab = startAtMainTab(0).getView();
        waitForText(tab, "【原创】雨夜的猫");
        final ListView list = (ListView) tab.findViewById(R.id.listView);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getFooterViewsCount() == 2;
            }
        });
        ListAdapter adapter = list.getAdapter();
        List<String> channels = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof Channel) {
                channels.add(((Channel) adapter.getItem(i)).getName());
            }
        }
        assertEquals("[原创动画, MAD·AMV, 翻唱]", channels.toString());
        scrollToText(list, "手书");
        assertTrue(texts(tab).contains("我要投稿"));
    }

    @Test
    public void episodesSeenOnTheRecommendedTabAreReportedOnRefresh() throws Exception {
        View tab = startAtMainTab(0).getView();
        waitForText(tab, "【原创】雨夜的猫");
        pull(tab.findViewById(R.id.ptrLayout));
        // The stand-in keeps what was sent, and answers a GET of the same address with it.
        final URL sent = new URL("http://api.service.example/api/v1/event_track/ep/recommended");
        idleUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return ((HttpURLConnection) sent.openConnection()).getResponseCode() == 200;
            }
        });
        String report = IOUtils.toString(sent.openStream(), "UTF-8");
        assertTrue(report, report.contains("\\\"viewed\\\"") && report.contains("\\\"o1\\\""));
    }

    @Test
    public void animeTabShowsTheEpisodeBlocksAndTheAlbums() throws Exception {
        View tab = startAtMainTab(1).getView();
        waitForText(tab, "番剧推荐");
        waitForText(tab, "龙之歌");
        ListView list = (ListView) tab.findViewById(R.id.listView);
        waitForRows(list);
        scrollToText(list, "热血机战");
        scrollToText(list, "长安少年");
    }

    @Test
    public void finishedBlockOpensTheFinishedAnimeList() throws Exception {
        View tab = startAtMainTab(1).getView();
        ListView list = (ListView) tab.findViewById(R.id.listView);
        waitForRows(list);
        scrollToText(list, "完结推荐");
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains("完结推荐")) {
                list.getChildAt(i).findViewById(R.id.refreshBtn).performClick();
            }
        }
        AnimeListActivity animeList = openStarted(AnimeListActivity.class);
        waitForText(animeList.getWindow().getDecorView(), "夏目物语");
        assertTrue(texts(animeList.getWindow().getDecorView()).contains("完结推荐"));
    }

    @Test
    public void categoryTabListsTheSubCategoriesThatAreNotAnime() throws Exception {
        View tab = startAtMainTab(2).getView();
        waitForText(tab, "手书");
        List<String> texts = texts(tab);
        assertTrue(texts.toString(), texts.contains("MAD·AMV") && texts.contains("翻唱") && texts.contains("我要投稿"));
        assertFalse(texts.contains("新番"));
    }
}
