package in.renvalio.Yuki.app;

import static in.renvalio.Yuki.CommunityTestSupport.items;
import static in.renvalio.Yuki.CommunityTestSupport.requested;
import static in.renvalio.Yuki.CommunityTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import in.renvalio.Yuki.CommunityTestSupport;
import in.renvalio.Yuki.R;
import in.renvalio.Yuki.ServerTest;
import in.renvalio.Yuki.view.LoginReminderWindow;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExpertUserListTest extends ServerTest {

    private static ListView openList(final ExpertUserListActivity activity) throws Exception {
        final ListView list = (ListView) activity.findViewById(R.id.expertUserListView);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && items(list).size() == 3 && list.getChildCount() > 0;
            }
        });
        return list;
    }

    /**
     * The recommended users with their follow state; following one goes to the server at
     * once.
     */
    @Test
    public void listsTheRecommendedUsersAndFollowsOne() throws Exception {
        CommunityTestSupport.signIn();
        ExpertUserListActivity activity = Robolectric.buildActivity(ExpertUserListActivity.class).setup().get();
        ListView list = openList(activity);
        assertEquals("阿宅君", text(list.getChildAt(0).findViewById(R.id.nicknameView)));
        assertEquals("已关注", text(list.getChildAt(1).findViewById(R.id.followBtn)));
        CommunityTestSupport.shot(activity, "expert_users");

        View follow = list.getChildAt(0).findViewById(R.id.followBtn);
        follow.performClick();
        assertEquals("已关注", text(follow));
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return requested("POST api.example/api/v1/user/u2/follow?");
            }
        });
    }

    /**
     * A visitor's follow tap asks for sign-in and changes nothing.
     */
    @Test
    public void visitorIsAskedToSignInBeforeFollowing() throws Exception {
        CommunityTestSupport.signOut();
        ExpertUserListActivity activity = Robolectric.buildActivity(ExpertUserListActivity.class).setup().get();
        ListView list = openList(activity);
        View follow = list.getChildAt(0).findViewById(R.id.followBtn);
        follow.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginReminderWindow);
        assertEquals("关注", text(follow));
    }
}
