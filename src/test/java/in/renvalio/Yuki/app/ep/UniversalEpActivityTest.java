package in.renvalio.Yuki.app.ep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import cn.pedant.SweetAlert.SweetAlertDialog;

import in.renvalio.Yuki.DownloadTestSupport;
import in.renvalio.Yuki.EpTestSupport;
import in.renvalio.Yuki.R;
import in.renvalio.Yuki.ServerTest;
import in.renvalio.Yuki.app.PostEpCommentActivity;
import in.renvalio.Yuki.data.CachedData;
import in.renvalio.Yuki.data.DataMgr;
import in.renvalio.Yuki.data.EpComment;
import in.renvalio.Yuki.download.v2.VideoDownloadV2Service;
import in.renvalio.Yuki.view.GamblingEntranceView;
import in.renvalio.Yuki.view.TabBar;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * An anime episode's page, as the anime's episode list opens it: the episode, its
 * comments by heat or time, its bets, writing a comment and downloading it.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class UniversalEpActivityTest extends ServerTest {

    /**
     * The extras AnimeEpsAdapter puts for episode 1 of a1.
     */
    static Intent episodeOne() {
        return new Intent(Intent.ACTION_VIEW).putExtra("epNumber", "1").putExtra("epCount", 8)
                .putExtra("naviTitle", "星之旅人").putExtra("animeId", "a1")
                .putExtra("animeImageUrl", "http://img.example/anime/a1.png")
                .putExtra("showAnimeSection", false).putExtra("animeName", "星之旅人");
    }

    static UniversalEpActivity open(Intent intent) throws Exception {
        // The application starts the download service when it starts; only the page's own
        // commands are looked at.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        final UniversalEpActivity page = Robolectric.buildActivity(UniversalEpActivity.class, intent).setup().get();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return page.listView.getAdapter().getCount() > page.listView.getHeaderViewsCount()
                        + page.listView.getFooterViewsCount();
            }
        });
        return page;
    }

    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void showsTheEpisodeWithItsCommentsBetsCommentingAndDownload() throws Exception {
        DownloadTestSupport.setWifi(true);
        final UniversalEpActivity page = open(episodeOne());
        assertEquals("第 1 话", EpTestSupport.text(page.findViewById(R.id.naviTitle)));
        assertEquals("第 1 话  启程", EpTestSupport.text(page.findViewById(R.id.epTitle)));
        assertEquals("星之旅人 · 更新至第 8 话", EpTestSupport.text(page.findViewById(R.id.epSubtitle)));
        assertEquals(View.GONE, page.findViewById(R.id.epAnime).getVisibility());
        assertEquals("c101", ((EpComment) page.listView.getItemAtPosition(page.listView.getHeaderViewsCount())).get_id());
        assertEquals(3, page.listView.getCount() - page.listView.getHeaderViewsCount() - page.listView.getFooterViewsCount());
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return page.gamblingEntranceView.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("第二话里旅人会找到那颗星吗？", EpTestSupport.text(page.findViewById(R.id.gambling_title)));
        EpTestSupport.shot(page, "universal_ep");

        // The newest comments are asked for by time.
        TabBar tabs = find(page.listView, TabBar.class);
        final int before = server.getRequests().size();
        EpTestSupport.click(tabs.getChildAt(1));
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return server.getRequests().size() > before;
            }
        });
        assertTrue(server.getRequests().get(before),
                server.getRequests().get(before).startsWith("GET api.service.example/api/v1/ep/e101/comment?sort=insertedTime%20DESC"));

        EpTestSupport.click(find(page.listView, GamblingEntranceView.class));
        Intent gambling = shadowOf(page).getNextStartedActivity();
        assertEquals(GamblingListActivity.class.getName(), gambling.getComponent().getClassName());
        assertEquals("a1", gambling.getStringExtra("animeId"));

        EpTestSupport.click(page.findViewById(R.id.commentBtn));
        Intent comment = shadowOf(page).getNextStartedActivity();
        assertEquals(PostEpCommentActivity.class.getName(), comment.getComponent().getClassName());
        assertEquals("e101", comment.getStringExtra("episodeId"));
        assertEquals("http://video.example/anime/a1/ep/1", comment.getStringExtra("link"));

        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                EpTestSupport.click(page.findViewById(R.id.downloadBtn));
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        Dialog window = ShadowDialog.getLatestDialog();
        ViewGroup sources = (ViewGroup) window.findViewById(R.id.authFullSourceContainer);
        assertEquals("A站", EpTestSupport.text(sources.getChildAt(0).findViewById(R.id.sourceText)));
        ViewGroup qualities = (ViewGroup) window.findViewById(R.id.qualityContainer);
        EpTestSupport.click(qualities.getChildAt(1));
        EpTestSupport.shot(window.getWindow().getDecorView(), "universal_ep_download");
        EpTestSupport.click(window.findViewById(R.id.downloadBtn));
        Intent download = shadowOf(page).getNextStartedService();
        assertEquals(VideoDownloadV2Service.class.getName(), download.getComponent().getClassName());
        assertEquals(2, download.getIntExtra("command", 0));
        assertEquals("v101", download.getStringExtra("videoId"));
        assertEquals("2", download.getStringExtra("quality_type"));
        assertEquals("1", download.getStringExtra("epNumber"));
        assertEquals("e101", download.getStringExtra("epId"));
        assertEquals("已开始缓存", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Taps download until the sources have loaded, and gives the answer of the tap that counted.
     */
    static String tapDownloadOnceLoaded(final UniversalEpActivity page) throws Exception {
        final String loading = page.getString(R.string.loading_cache_source);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                EpTestSupport.click(page.findViewById(R.id.downloadBtn));
                return !loading.equals(ShadowToast.getTextOfLatestToast());
            }
        });
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void mobileDataDownloadsOnlyWhenAllowed() throws Exception {
        DownloadTestSupport.setWifi(false);
        UniversalEpActivity page = open(episodeOne());
        assertEquals("没有可用的 WiFi 连接", tapDownloadOnceLoaded(page));
        assertNull(shadowOf(page).getNextStartedService());

        CachedData allowed = new CachedData();
        allowed.setData(1);
        allowed.save(DataMgr.getInstance(), "Download.GPRS");
        EpTestSupport.click(page.findViewById(R.id.downloadBtn));
        SweetAlertDialog confirm = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        assertEquals("当前没有可用的 WiFi 连接，继续下载将使用移动流量",
                EpTestSupport.text(confirm.findViewById(cn.pedant.SweetAlert.R.id.content_text)));
    }
}
