package in.renvalio.Yuki.app;

import static in.renvalio.Yuki.CommunityTestSupport.requested;
import static in.renvalio.Yuki.CommunityTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import in.renvalio.Yuki.CommunityTestSupport;
import in.renvalio.Yuki.R;
import in.renvalio.Yuki.ServerTest;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TimelineActivityTest extends ServerTest {

    /**
     * The legacy timeline lists the followed users' comments and topics with a tip to
     * invite friends; a comment's vote goes to the server and its row opens the comment.
     */
    @Test
    public void followedActivitiesWithVotesAndTheInviteTip() throws Exception {
        CommunityTestSupport.signIn();
        final TimelineActivity activity = Robolectric.buildActivity(TimelineActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.ptrList);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == 3 + 1 && list.getChildCount() > 2;
            }
        });
        assertEquals("阿宅君", text(list.getChildAt(0).findViewById(R.id.userName)));
        assertEquals("轻音少女 EP3", text(list.getChildAt(0).findViewById(R.id.epName)));
        assertEquals("第一集的作画太好了，大家怎么看？", text(list.getChildAt(1).findViewById(R.id.content)));
        // The user has fewer than five followers, so the last row of a short list invites friends.
        assertTrue(list.getChildAt(2).findViewById(R.id.tip_invite) != null);
        CommunityTestSupport.shot(activity, "timeline_legacy");

        list.getChildAt(0).findViewById(R.id.diggView).performClick();
        assertEquals("6", text(list.getChildAt(0).findViewById(R.id.diggText)));
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return requested("PUT backend.example/api/v1/comment/c1/vote?");
            }
        });

        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent topic = shadowOf(activity).getNextStartedActivity();
        assertEquals(TopicActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("t1", topic.getStringExtra("topicId"));
    }

    /**
     * A visitor sees only the tip, whose button invites friends.
     */
    @Test
    public void visitorGetsTheInviteTip() throws Exception {
        CommunityTestSupport.signOut();
        TimelineActivity activity = Robolectric.buildActivity(TimelineActivity.class).setup().get();
        activity.findViewById(R.id.tip_invite).performClick();
        assertEquals(InviteFriendActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
