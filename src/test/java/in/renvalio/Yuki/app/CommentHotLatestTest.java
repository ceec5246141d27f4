package in.renvalio.Yuki.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import in.renvalio.Yuki.CommunityTestSupport;
import in.renvalio.Yuki.R;
import in.renvalio.Yuki.ServerTest;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommentHotLatestTest extends ServerTest {

    private static int popularRequests() {
        int count = 0;
        for (String request : server.getRequests()) {
            if (request.startsWith("GET backend.example/api/v1/activity/popular?")) {
                count++;
            }
        }
        return count;
    }

    private static ListView shown(final FragmentActivity host) throws Exception {
        final ListView list = (ListView) host.findViewById(R.id.ptrList);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() > 20 && list.getChildCount() > 2;
            }
        });
        return list;
    }

    /**
     * The hot list shows popular comments and topics, opens a topic with its source, and
     * for an hour shows what it cached without asking again.
     */
    @Test
    public void hotListOpensATopicAndKeepsItsCacheForAnHour() throws Exception {
        CommunityTestSupport.signIn();
        FragmentActivity host = CommunityTestSupport.host(new CommentHotListFragment());
        ListView list = shown(host);
        CommunityTestSupport.shot(host, "comment_hot");
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent topic = shadowOf(host).getNextStartedActivity();
        assertEquals(TopicActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("t1", topic.getStringExtra("topicId"));
        assertEquals("activity.popular", topic.getStringExtra("TAG"));

        int asked = popularRequests();
        shown(CommunityTestSupport.host(new CommentHotListFragment()));
        assertEquals(asked, popularRequests());
    }

    /**
     * The latest list opens a comment.
     */
    @Test
    public void latestListOpensAComment() throws Exception {
        CommunityTestSupport.signIn();
        FragmentActivity host = CommunityTestSupport.host(new CommentLatestListFragment());
        ListView list = shown(host);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent comment = shadowOf(host).getNextStartedActivity();
        assertEquals(CommentReplyActivity.class.getName(), comment.getComponent().getClassName());
        assertEquals("c1", comment.getStringExtra("commentId"));
    }
}
