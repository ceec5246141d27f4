package in.renvalio.Yuki.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import in.renvalio.Yuki.EpTestSupport;
import in.renvalio.Yuki.R;
import in.renvalio.Yuki.Screens;
import in.renvalio.Yuki.ServerTest;
import in.renvalio.Yuki.WebVideoActivity;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.data.CachedData;
import in.renvalio.Yuki.data.DataMgr;
import in.renvalio.Yuki.data.HotTagList;
import in.renvalio.Yuki.data.Setting;
import in.renvalio.Yuki.data.VideoPlayInfo;
import in.renvalio.Yuki.view.LoginReminderWindow;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The legacy episode page lists the episode's sources; a source that plays in the app
 * opens the player (and marks the episode watched), another one its web page. Commenting asks for
 * a sign-in first.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnimeEpisodeActivityTest extends ServerTest {

    /**
     * The extras the anime page puts for episode 1 of a1.
     */
    private static Intent episodeOne() {
        return new Intent(Intent.ACTION_VIEW).putExtra("epNumber", 1).putExtra("epCount", 8)
                .putExtra("naviTitle", "星之旅人").putExtra("animeId", "a1")
                .putExtra("animeImageUrl", "http://img.example/anime/a1.png").putExtra("animeName", "星之旅人");
    }

    private static ShadowActivity.IntentForResult waitForStart(final AnimeEpisodeActivity page) throws Exception {
        final ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                started[0] = shadowOf(page).getNextStartedActivityForResult();
                return started[0] != null;
            }
        });
        return started[0];
    }

    @Test
    public void playsASourceInTheAppOrOnItsPageAndCommentsAfterASignInInTheWindow() throws Exception {
        DataMgr.getInstance().updateSetting(new Setting("User", null));
        YukiApplication.getInstance().openUrl("pudding://anime/a1");
        AnimeActivity anime = Screens.openStarted(AnimeActivity.class);
        Screens.waitForText(anime.getWindow().getDecorView(), "更新至第8集");
        Screens.tap(anime.getWindow().getDecorView(), "1");
        final AnimeEpisodeActivity page = Screens.openStarted(AnimeEpisodeActivity.class);
        // Only the starts that the episode page makes are looked at below.
        shadowOf(anime).clearNextStartedActivities();
        final ViewGroup sources = (ViewGroup) page.findViewById(R.id.sourceContainer);
        final ListView comments = (ListView) page.findViewById(R.id.ptrList);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return sources.getChildCount() == 2 && comments.getAdapter() != null
                        && ((HeaderViewListAdapter) comments.getAdapter()).getWrappedAdapter().getCount() == 3;
            }
        });
        assertEquals("第 1 话", EpTestSupport.text(page.findViewById(R.id.naviTextView)));
        assertEquals("A站", EpTestSupport.text(sources.getChildAt(0).findViewById(R.id.sourceText)));
        assertEquals("优酷", EpTestSupport.text(sources.getChildAt(1).findViewById(R.id.sourceText)));
        EpTestSupport.shot(page, "anime_episode");

        EpTestSupport.click(sources.getChildAt(0));
        ShadowActivity.IntentForResult player = waitForStart(page);
        assertEquals(VideoVitamioPlayerActivity.class.getName(), player.intent.getComponent().getClassName());
        assertEquals(100, player.requestCode);
        VideoPlayInfo info = (VideoPlayInfo) player.intent.getSerializableExtra("videoPlayInfo");
        assertEquals("http://video.example/files/v101-1.mp4", info.getSections()[0].getVideoUrl());
        assertEquals("e101", player.intent.getStringExtra("episodeId"));
        assertEquals("星之旅人 第 1 话", player.intent.getStringExtra("title"));
        assertEquals(Boolean.TRUE, CachedData.readFromDatabase("Anime.Watcheda1-1").getData());

        EpTestSupport.click(sources.getChildAt(1));
        ShadowActivity.IntentForResult web = waitForStart(page);
        assertEquals(WebVideoActivity.class.getName(), web.intent.getComponent().getClassName());
        assertEquals("http://v.youku.example/show/a1-1.html",
                ((VideoPlayInfo) web.intent.getSerializableExtra("videoPlayInfo")).getVideoPageUrl());
        assertEquals("优酷", web.intent.getStringExtra("source"));

        EpTestSupport.click(page.findViewById(R.id.commentBtn));
        final Dialog window = ShadowDialog.getLatestDialog();
        assertTrue(window instanceof LoginReminderWindow);
        EpTestSupport.click(window.findViewById(R.id.left));
        idleUntil(() -> !window.isShowing());
        EpTestSupport.click(page.findViewById(R.id.commentBtn));
        assertEquals(EpisodeCommentActivity.class.getName(), waitForStart(page).intent.getComponent().getClassName());
    }

    @Test
    public void aSignedInUserCommentsWithTheEpisodesTags() throws Exception {
        EpTestSupport.signIn(0);
        final AnimeEpisodeActivity page = Robolectric.buildActivity(AnimeEpisodeActivity.class, episodeOne())
                .setup().get();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return EpTestSupport.text(page.findViewById(R.id.commentBtn)).startsWith("#");
            }
        });
        EpTestSupport.click(page.findViewById(R.id.commentBtn));
        ShadowActivity.IntentForResult comment = waitForStart(page);
        assertEquals(EpisodeCommentActivity.class.getName(), comment.intent.getComponent().getClassName());
        assertEquals(600, comment.requestCode);
        assertEquals("e101", comment.intent.getStringExtra("episodeId"));
        assertNotNull((HotTagList) comment.intent.getSerializableExtra("hotTagList"));
        assertEquals(EpTestSupport.text(page.findViewById(R.id.commentBtn)), comment.intent.getStringExtra("hotTagHint"));
    }
}
