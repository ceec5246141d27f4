package in.renvalio.Yuki.app.timeline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import de.greenrobot.event.EventBus;

import in.renvalio.Yuki.CommunityTestSupport;
import in.renvalio.Yuki.R;
import in.renvalio.Yuki.ServerTest;
import in.renvalio.Yuki.app.TopicActivity;
import in.renvalio.Yuki.data.Activity;
import in.renvalio.Yuki.event.UserLoginEvent;
import in.renvalio.Yuki.view.LoginPromptItemView;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TimelineVisitorTest extends ServerTest {

    private static List<Activity> data(ListView list) {
        return ((ActivityListAdapterWithLoginPrompt) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter())
                .getListData();
    }

    /**
     * A visitor's timeline tab shows the popular activities with a sign-in prompt, page
     * after page; a topic opens, and signing in shows the user's own pages.
     */
    @Test
    public void visitorSeesPopularActivitiesWithASignInPrompt() throws Exception {
        CommunityTestSupport.signOut();
        FragmentActivity host = CommunityTestSupport.host(TimelineTabFragment.newInstance(true));
        assertEquals(View.VISIBLE, host.findViewById(R.id.loginFragment).getVisibility());
        assertEquals(View.INVISIBLE, host.findViewById(R.id.viewPager).getVisibility());

        final ListView list = (ListView) host.findViewById(R.id.loginFragment).findViewById(R.id.listView);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return data(list).size() == 20 && list.getChildCount() > 1;
            }
        });
        assertTrue(list.getChildAt(0) instanceof LoginPromptItemView);
        CommunityTestSupport.shot(host, "timeline_visitor");

        // The next page starts after the 20 activities, not after the 21 rows.
        list.setSelection(list.getAdapter().getCount() - 1);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return data(list).size() == 21;
            }
        });
        assertEquals("h21", data(list).get(20).get_id());

        list.setSelection(0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(TopicActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("t1", opened.getStringExtra("topicId"));
        assertEquals("timeline", opened.getStringExtra("source"));

        CommunityTestSupport.signIn();
        EventBus.getDefault().post(new UserLoginEvent());
        assertEquals(View.GONE, host.findViewById(R.id.loginFragment).getVisibility());
        assertEquals(View.VISIBLE, host.findViewById(R.id.viewPager).getVisibility());
    }
}
