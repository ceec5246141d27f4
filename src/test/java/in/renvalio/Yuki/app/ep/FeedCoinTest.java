package in.renvalio.Yuki.app.ep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.EditText;

import in.renvalio.Yuki.EpTestSupport;
import in.renvalio.Yuki.R;
import in.renvalio.Yuki.ServerTest;
import in.renvalio.Yuki.data.CachedData;
import in.renvalio.Yuki.data.DataMgr;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.view.LoginReminderWindow;
import in.renvalio.Yuki.view.ep.EpCustomFeedCoinDialog;
import in.renvalio.Yuki.view.ep.EpFeedCoinSelectionDialog;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Coins fed to an episode come off the user's balance; what the balance cannot pay is
 * refused before anything is sent.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedCoinTest extends ServerTest {

    @Test
    public void feedsPickedCoinsAndRefusesMoreThanTheBalance() throws Exception {
        EpTestSupport.signIn(10);
        final UniversalEpActivity page = UniversalEpActivityTest.open(UniversalEpActivityTest.episodeOne());
        EpTestSupport.click(page.findViewById(R.id.throwCoinBtn));
        EpFeedCoinSelectionDialog dialog = (EpFeedCoinSelectionDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("投给《星之旅人》第 1 话", EpTestSupport.text(dialog.findViewById(R.id.feedCoinTarget)));
        assertEquals("你有 10 莓子", EpTestSupport.text(dialog.findViewById(R.id.feedCoinBalance)));

        final int before = server.getRequests().size();
        EpTestSupport.click(dialog.findViewById(R.id.feedCoinConfirm));
        assertEquals("请选择莓子数量 > <", ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.getRequests().size());

        EpTestSupport.click(((ViewGroup) dialog.findViewById(R.id.feedCoinAmounts)).getChildAt(2));
        EpTestSupport.shot(dialog.getWindow().getDecorView(), "feed_coin");
        EpTestSupport.click(dialog.findViewById(R.id.feedCoinConfirm));
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "成功投食 5 莓子 ^ ^".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertTrue(server.getRequests().get(before), server.getRequests().get(before).startsWith("POST app.example/api/v2/ep/e101/feed"));
        assertEquals(5f, User.current().getCoinCount(), 0f);
        assertEquals(5f, ((User) CachedData.readFromDatabase("User").getData()).getCoinCount(), 0f);
        assertEquals("17", EpTestSupport.text(page.findViewById(R.id.throwCoinText)));

        EpTestSupport.click(page.findViewById(R.id.throwCoinBtn));
        EpTestSupport.click(ShadowDialog.getLatestDialog().findViewById(R.id.feedCoinCustom));
        EpCustomFeedCoinDialog custom = (EpCustomFeedCoinDialog) ShadowDialog.getLatestDialog();
        ((EditText) custom.findViewById(R.id.feedCoinInput)).setText("8");
        final int sent = server.getRequests().size();
        EpTestSupport.click(custom.findViewById(R.id.feedCoinConfirm));
        assertEquals("您只剩 5 莓子啦 >_<", ShadowToast.getTextOfLatestToast());
        assertTrue(custom.isShowing());
        assertEquals(sent, server.getRequests().size());
    }

    @Test
    public void signedOutUsersAreAskedToSignIn() throws Exception {
        DataMgr.getInstance().updateSetting(new in.renvalio.Yuki.data.Setting("User", null));
        UniversalEpActivity page = UniversalEpActivityTest.open(UniversalEpActivityTest.episodeOne());
        EpTestSupport.click(page.findViewById(R.id.throwCoinBtn));
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginReminderWindow);
    }
}
