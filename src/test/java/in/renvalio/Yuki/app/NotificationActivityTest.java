package in.renvalio.Yuki.app;

import static in.renvalio.Yuki.UserTestSupport.lastRequest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.ServerTest;
import in.renvalio.Yuki.UserTestSupport;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class NotificationActivityTest extends ServerTest {

    private static ListView loadedList(final NotificationActivity activity) throws Exception {
        final ListView list = (ListView) activity.findViewById(R.id.listView);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() >= 3;
            }
        });
        shadowOf(list).populateItems();
        return list;
    }

    private static void awaitRequest(final String prefix) throws Exception {
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return lastRequest(server.getRequests(), prefix) != null;
            }
        });
    }

    private static void relayout(ListView list) {
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(list).populateItems();
    }

    private static boolean isRead(View row) {
        return row.findViewById(R.id.unreadView).getVisibility() != View.VISIBLE
                && !row.findViewById(R.id.contentView).isEnabled();
    }

    @Test
    public void menuOpensTheNotificationsWhereATapReadsOneAndOpensItsLink() throws Exception {
        UserTestSupport.signIn();
        UserTestSupport.showMenu().findViewById(R.id.menuNotification).performClick();
        Intent opened = UserTestSupport.nextStartedActivity();
        assertEquals(NotificationActivity.class.getName(), opened.getComponent().getClassName());

        // A caller that knows the unread count passes it, and gets the count back.
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class,
                opened.putExtra("unread", 2)).setup().get();
        ListView list = loadedList(activity);
        assertEquals("阿光关注了你", ((TextView) list.getChildAt(0).findViewById(R.id.contentView)).getText().toString());
        assertFalse(isRead(list.getChildAt(0)));
        assertTrue(isRead(list.getChildAt(2)));

        list.performItemClick(list.getChildAt(0), 0, 0);
        awaitRequest("POST app.example/api/v1/notification/n1/mark_as_read");
        Intent link = UserTestSupport.nextStartedActivity();
        assertEquals(UserActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("u2", link.getStringExtra("userId"));
        relayout(list);
        assertTrue(isRead(list.getChildAt(0)));

        activity.findViewById(R.id.naviBackBtn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("unread", -1));
    }

    @Test
    public void readAllMarksEveryNotificationReadAndLeavesNoneUnread() throws Exception {
        UserTestSupport.signIn();
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class,
                new Intent().putExtra("unread", 2)).setup().get();
        ListView list = loadedList(activity);

        activity.findViewById(R.id.naviRightBtn).performClick();
        awaitRequest("POST app.example/api/v1/notification/mark_all_as_read");
        relayout(list);
        for (int i = 0; i < 3; i++) {
            assertTrue(isRead(list.getChildAt(i)));
        }
        activity.finish();
        assertEquals(0, shadowOf(activity).getResultIntent().getIntExtra("unread", -1));
    }

    @Test
    public void signedOutTheMenuAsksForASignInInsteadOfOpeningNotifications() throws Exception {
        UserTestSupport.showMenu().findViewById(R.id.menuNotification).performClick();
        assertNull(UserTestSupport.nextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.loginReminderMessage));
    }
}
