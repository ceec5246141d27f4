package in.renvalio.Yuki.share;

import static in.renvalio.Yuki.UserTestSupport.lastRequest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.ServerTest;
import in.renvalio.Yuki.UserTestSupport;
import in.renvalio.Yuki.data.DataReader;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class LoginTest extends ServerTest {

    @Test
    public void signedOutTheMenusUserItemAsksForASignInWhichWeiboCompletes() throws Exception {
        FragmentActivity host = UserTestSupport.showMenu();
        TextView nickname = (TextView) host.findViewById(R.id.menuNickname);
        assertEquals(host.getString(R.string.notLoggedIn), nickname.getText().toString());

        host.findViewById(R.id.menuUser).performClick();
        final Dialog reminder = ShadowDialog.getLatestDialog();
        assertTrue(reminder.isShowing());
        reminder.findViewById(R.id.left).performClick();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return DataReader.getInstance().getCurrentUser() != null && !reminder.isShowing();
            }
        });

        String login = lastRequest(server.getRequests(), "POST app.example/api/v1/user/login_by_third_party_account");
        assertTrue(login, login.contains("type=101") && login.contains("key=SinaWeibo-local"));
        assertEquals("u1", DataReader.getInstance().getCurrentUser().get_id());
        assertEquals("小雪", nickname.getText().toString());
        assertFalse(reminder.isShowing());
    }
}
