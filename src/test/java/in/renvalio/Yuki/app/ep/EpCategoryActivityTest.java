package in.renvalio.Yuki.app.ep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import in.renvalio.Yuki.EpTestSupport;
import in.renvalio.Yuki.R;
import in.renvalio.Yuki.ServerTest;
import in.renvalio.Yuki.app.video.ContributeVideoActivity;
import in.renvalio.Yuki.app.video.VideoURLInputActivity;
import in.renvalio.Yuki.data.DataMgr;
import in.renvalio.Yuki.data.Ep;
import in.renvalio.Yuki.data.Setting;
import in.renvalio.Yuki.view.LoginReminderWindow;
import in.renvalio.Yuki.view.home.CategoryEpsView;

import java.net.URLDecoder;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * A video channel's page: its banner, the week's most played, the latest videos, each
 * opening its page, and the two ways to contribute a video.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class EpCategoryActivityTest extends ServerTest {

    @Test
    public void showsTheChannelAndOffersContributing() throws Exception {
        DataMgr.getInstance().updateSetting(new Setting("User", null));
        Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("cId", "c1").putExtra("naviTitle", "MAD·AMV");
        final EpCategoryActivity page = Robolectric.buildActivity(EpCategoryActivity.class, intent).setup().get();
        final ListView list = page.listView;
        final CategoryEpsView rank = UniversalEpActivityTest.find(list, CategoryEpsView.class);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return rank.getVisibility() == View.VISIBLE
                        && list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount();
            }
        });
        assertEquals("MAD·AMV", EpTestSupport.text(page.findViewById(R.id.naviTitle)));
        assertEquals("排行榜", EpTestSupport.text(rank.findViewById(R.id.titleTextView)));
        boolean rankAsked = false;
        for (String request : server.getRequests()) {
            String decoded = URLDecoder.decode(request, "UTF-8");
            rankAsked |= decoded.startsWith("GET app.example/api/v2/ep?") && decoded.contains("sort=playCount DESC")
                    && decoded.contains("categoryId=c1") && decoded.contains("limit=6");
        }
        assertTrue(rankAsked);
        EpTestSupport.shot(page, "ep_category");

        Ep first = (Ep) list.getItemAtPosition(list.getHeaderViewsCount());
        assertEquals("o5", first.getId());
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("in.renvalio.Yuki.app.ep.UniversalEpActivity", opened.getComponent().getClassName());
        assertEquals("o5", opened.getStringExtra("epId"));

        EpTestSupport.click(page.findViewById(R.id.submit_button));
        Dialog choices = ShadowDialog.getLatestDialog();
        ListView actions = (ListView) choices.findViewById(R.id.listView);
        actions.performItemClick(null, 0, 0);
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginReminderWindow);

        EpTestSupport.signIn(0);
        actions.performItemClick(null, 0, 0);
        assertEquals(VideoURLInputActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        EpTestSupport.click(page.findViewById(R.id.submit_button));
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView)).performItemClick(null, 1, 1);
        assertEquals(ContributeVideoActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
