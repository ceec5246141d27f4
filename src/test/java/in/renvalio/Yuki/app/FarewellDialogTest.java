package in.renvalio.Yuki.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.ServerTest;
import in.renvalio.Yuki.YukiApplication;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FarewellDialogTest extends ServerTest {

    /**
     * Job 93: the notice opens the farewell page that the application read at start, and stays
     * until it is closed.
     */
    @Test
    public void noticeOpensTheFarewellPageAndCloses() throws Exception {
        final YukiApplication app = YukiApplication.getInstance();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return app.getFarewellConfig() != null;
            }
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FarewellDialog dialog = new FarewellDialog(activity);
        dialog.show();

        dialog.findViewById(R.id.farewell_bg).performClick();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals("in.renvalio.Yuki.widget.ShareableWebActivity", page.getComponent().getClassName());
        assertEquals("http://app.example/farewell", page.getStringExtra("url"));
        assertTrue(dialog.isShowing());

        shadowOf(Looper.getMainLooper()).idle();
        dialog.findViewById(R.id.farewell_close).performClick();
        assertFalse(dialog.isShowing());
    }
}
