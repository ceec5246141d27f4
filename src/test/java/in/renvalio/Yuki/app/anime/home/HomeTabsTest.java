package in.renvalio.Yuki.app.anime.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.ServerTest;
import in.renvalio.Yuki.app.AnimeListActivity;
import in.renvalio.Yuki.app.RootActivity;
import in.renvalio.Yuki.data.Channel;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The home tabs of the main page, started from the launcher.
 */
public class HomeTabsTest extends ServerTest {

    /**
     * Starts the app from its launcher as after its first launch (the welcome pages seen) and
     * returns the main page's tab at position.
     */
    private static Fragment startAtTab(int position) {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("in.renvalio.Yuki.misc.WelcomePageUtil", 0).edit().putString("version", "3.2.3").commit();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        RootActivity activity = Robolectric.buildActivity(RootActivity.class, launch).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.mainPager);
        pager.setCurrentItem(position, false);
        return (Fragment) pager.getAdapter().instantiateItem(pager, position);
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /**
     * Waits until the view shows the text, letting frames pass so that the views are laid out.
     */
    private static void waitForText(final View view, final String text) throws Exception {
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                return texts(view).contains(text);
            }
        });
    }

    /**
     * Scrolls the list down, half a screen at a time, until it shows the text.
     */
    private static void scrollToText(final ListView list, final String text) throws Exception {
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                list.scrollListBy(list.getHeight() / 2);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                return texts(list).contains(text);
            }
        });
    }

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
        final View tab = startAtTab(0).getView();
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
        View tab = startAtTab(0).getView();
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
        View tab = startAtTab(1).getView();
        waitForText(tab, "番剧推荐");
        waitForText(tab, "龙之歌");
        ListView list = (ListView) tab.findViewById(R.id.listView);
        waitForRows(list);
        scrollToText(list, "热血机战");
        scrollToText(list, "长安少年");
    }

    @Test
    public void finishedBlockOpensTheFinishedAnimeList() throws Exception {
        View tab = startAtTab(1).getView();
        ListView list = (ListView) tab.findViewById(R.id.listView);
        waitForRows(list);
        scrollToText(list, "完结推荐");
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains("完结推荐")) {
                list.getChildAt(i).findViewById(R.id.refreshBtn).performClick();
            }
        }
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AnimeListActivity.class.getName(), opened.getComponent().getClassName());
        final AnimeListActivity animeList = Robolectric.buildActivity(AnimeListActivity.class, opened).setup().get();
        waitForText(animeList.getWindow().getDecorView(), "夏目物语");
        assertTrue(texts(animeList.getWindow().getDecorView()).contains("完结推荐"));
    }

    @Test
    public void categoryTabListsTheSubCategoriesThatAreNotAnime() throws Exception {
        View tab = startAtTab(2).getView();
        waitForText(tab, "手书");
        List<String> texts = texts(tab);
        assertTrue(texts.toString(), texts.contains("MAD·AMV") && texts.contains("翻唱") && texts.contains("我要投稿"));
        assertFalse(texts.contains("新番"));
    }
}
