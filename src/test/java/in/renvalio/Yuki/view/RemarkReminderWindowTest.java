package in.renvalio.Yuki.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.umeng.fb.ConversationActivity;

import in.renvalio.Yuki.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class RemarkReminderWindowTest extends ServerTest {

    /**
     * The third counted call (a return from the player) asks for a rating; "rate" opens
     * the app's page in the store, "feedback" the feedback screen. Other calls show nothing.
     */
    @Test
    public void thirdCountedCallAsksToRateOrGiveFeedback() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Uri storePage = Uri.parse("market://details?id=in.renvalio.Yuki");
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "store.example";
        store.activityInfo.name = "store.example.DetailsActivity";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, storePage), store);

        RemarkReminderWindow.init(activity).showReminderWindow();
        RemarkReminderWindow.init(activity).showReminderWindow();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        RemarkReminderWindow.init(activity).showReminderWindow();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("好用，五星好评", shadowOf(dialog).getItems()[0].toString());
        shadowOf(dialog).clickOnItem(0);
        assertEquals(storePage, shadowOf(activity).getNextStartedActivity().getData());
        shadowOf(dialog).clickOnItem(1);
        assertEquals(ConversationActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        ShadowAlertDialog.reset();
        RemarkReminderWindow.init(activity).showReminderWindow();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
