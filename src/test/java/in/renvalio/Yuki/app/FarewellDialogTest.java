package in.renvalio.Yuki.app;

import static in.renvalio.Yuki.Screens.startAtMainTab;
import static in.renvalio.Yuki.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.ServerTest;
import in.renvalio.Yuki.YukiApplication;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;

/**
 * The application reads the farewell config as it is created, so each test serves its config
 * before the app is started (the application is created when it is first asked for).
 */
@LazyApplication(LazyLoad.ON)
public class FarewellDialogTest extends ServerTest {

    private static RootActivity startWithFarewell(boolean farewell) throws Exception {
        ObjectNode config = (ObjectNode) new ObjectMapper()
                .readTree(new File("stubs/data/api.service.example/api/v1/config.json"));
        ((ObjectNode) config.get("farewell")).put("farewell", farewell);
        server.serve("api.service.example/api/v1/config", config.toString());
        RootActivity root = (RootActivity) startAtMainTab(0).getActivity();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return YukiApplication.getInstance().getFarewellConfig() != null;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return root;
    }

    /**
     * With the farewell config on, the main screen shows the notice; a tap opens its
     * page and the notice stays until it is closed.
     */
    @Test
    public void mainScreenShowsTheNoticeWhichOpensTheFarewellPageAndCloses() throws Exception {
        RootActivity root = startWithFarewell(true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof FarewellDialog);
        assertTrue(dialog.isShowing());
        assertTrue(texts(dialog.getWindow().getDecorView()).contains(root.getString(R.string.farewellTitle)));

        dialog.findViewById(R.id.farewell_bg).performClick();
        Intent page = shadowOf(root.getApplication()).getNextStartedActivity();
        while (!"in.renvalio.Yuki.widget.ShareableWebActivity".equals(page.getComponent().getClassName())) {
            page = shadowOf(root.getApplication()).getNextStartedActivity();
        }
        assertEquals("http://app.example/farewell", page.getStringExtra("url"));
        assertTrue(dialog.isShowing());

        shadowOf(Looper.getMainLooper()).idle();
        dialog.findViewById(R.id.farewell_close).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void mainScreenShowsNoNoticeWhenTheFarewellIsOff() throws Exception {
        startWithFarewell(false);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof FarewellDialog);
        }
    }
}
