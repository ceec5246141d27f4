package in.renvalio.Yuki.app.anime;

import static in.renvalio.Yuki.Screens.frame;
import static in.renvalio.Yuki.Screens.openStarted;
import static in.renvalio.Yuki.Screens.scrollToText;
import static in.renvalio.Yuki.Screens.startAtMainTab;
import static in.renvalio.Yuki.Screens.tap;
import static in.renvalio.Yuki.Screens.texts;
import static in.renvalio.Yuki.Screens.viewWithText;
import static in.renvalio.Yuki.Screens.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.ServerTest;
import in.renvalio.Yuki.UserTestSupport;
import in.renvalio.Yuki.app.AnimeListActivity;
import in.renvalio.Yuki.view.StaggeredGridView;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The anime sections, opened from the entrances of the anime home tab.
 */
public class AnimeSectionsTest extends ServerTest {

    private static View openSection(String entrance) throws Exception {
        View tab = startAtMainTab(1).getView();
        waitForText(tab, entrance);
        tap(tab, entrance);
        return openStarted(AnimeSectionActivity.class).getWindow().getDecorView();
    }

    @Test
    public void onairSectionShowsTheAnimesOnAirUnderTheBanners() throws Exception {
        View section = openSection("新番放送");
        waitForText(section, "星之旅人");
        assertTrue(texts(section).contains("更新到 8 话"));
        // The banner is the waterfall's header, a page for each featured banner.
        StaggeredGridView waterfall = (StaggeredGridView) section.findViewById(R.id.ptrWaterfall);
        final ViewPager banner = (ViewPager) ((ViewGroup) waterfall.getChildAt(0)).getChildAt(0);
        // The banners come in their own request.
        idleUntil(() -> banner.getAdapter() != null);
        assertEquals(2, banner.getAdapter().getCount());
    }

    @Test
    public void timetableShowsEachDayOnce() throws Exception {
        View section = openSection("时间表");
        waitForText(section, "长安少年");
        for (int i = 0; i < 20; i++) {
            frame();
        }
        List<String> texts = texts(section);
        assertEquals(1, Collections.frequency(texts, "周一"));
        assertTrue(texts.toString(), texts.contains("更新至第 8 话") && texts.contains("周五"));
    }

    @Test
    public void categoryOpensTheAnimeListOfTheCategory() throws Exception {
        View section = openSection("番剧分类");
        waitForText(section, "热血");
        waitForText(section, "本季新番");
        assertEquals("本季新番", texts(section).get(1));
        tap(section, "热血");
        AnimeListActivity list = openStarted(AnimeListActivity.class);
        waitForText(list.getWindow().getDecorView(), "机甲黎明");
        assertTrue(texts(list.getWindow().getDecorView()).contains("热血"));
    }

    @Test
    public void sharingUnlocksTheLockedCategories() throws Exception {
        View section = openSection("番剧分类");
        ListView list = (ListView) section.findViewById(R.id.listView);
        scrollToText(list, "分享到微博，解锁全部分类");
        View shareRow = viewWithText(list, "分享到微博，解锁全部分类");
        while (shareRow.getParent() != list) {
            shareRow = (View) shareRow.getParent();
        }
        assertTrue(shareRow.findViewById(R.id.lockView1).isShown());
        tap(shareRow, "分享");
        // Nobody is signed in: the app offers to sign in first, and "later" shares at once.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        frame();
        assertEquals("感谢支持！", ShadowToast.getTextOfLatestToast());
        assertTrue(!texts(list).contains("分享到微博，解锁全部分类"));
        for (int i = 0; i < list.getChildCount(); i++) {
            assertTrue(!list.getChildAt(i).findViewById(R.id.lockView1).isShown());
        }
    }

    /**
     * A signed-in user's saved config, under the name that the app saves it with, keeps the
     * categories locked behind the share row, or shows the grid whole once it is unlocked.
     */
    @Test
    public void savedConfigOfTheSignedInUserLocksOrUnlocksTheCategories() throws Exception {
        UserTestSupport.signIn();
        server.serve("api.service.example/api/v1/user/u1/user_config", "{\"isCategoryLocked\": 1}");
        ListView locked = (ListView) openSection("番剧分类").findViewById(R.id.listView);
        scrollToText(locked, "分享到微博，解锁全部分类");

        server.serve("api.service.example/api/v1/user/u1/user_config", "{\"isCategoryLocked\": 0}");
        ListView whole = (ListView) openSection("番剧分类").findViewById(R.id.listView);
        waitForText(whole, "热血");
        settleRequests();
        for (int i = 0; i < 10; i++) {
            whole.scrollListBy(whole.getHeight() / 2);
            frame();
            assertFalse(texts(whole).contains("分享到微博，解锁全部分类"));
            for (int row = 0; row < whole.getChildCount(); row++) {
                View lock = whole.getChildAt(row).findViewById(R.id.lockView1);
                assertTrue(lock == null || !lock.isShown());
            }
        }
    }
}
