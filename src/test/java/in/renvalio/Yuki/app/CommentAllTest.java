package in.renvalio.Yuki.app;

import static in.renvalio.Yuki.CommunityTestSupport.items;
import static in.renvalio.Yuki.CommunityTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import in.renvalio.Yuki.CommunityTestSupport;
import in.renvalio.Yuki.R;
import in.renvalio.Yuki.ServerTest;
import in.renvalio.Yuki.data.EpComment;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommentAllTest extends ServerTest {

    /**
     * All comments of an anime, each naming its episode; a comment opens its own screen
     * without the episode part.
     */
    @Test
    public void listsTheAnimesCommentsAndOpensOne() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentAllActivity.class);
        intent.putExtra("animeId", "a1");
        final CommentAllActivity activity = Robolectric.buildActivity(CommentAllActivity.class, intent).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.ptrList);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return items(list).size() == 3;
            }
        });
        assertEquals("第三话的演出太燃了，#轻音少女# 的乐队终于成形！", ((EpComment) items(list).get(0)).getContent());
        assertEquals("轻音少女 EP3", text(list.getChildAt(0).findViewById(R.id.epName)));
        CommunityTestSupport.shot(activity, "comment_all");

        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommentReplyActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("c2", opened.getStringExtra("commentId"));
        assertFalse(opened.getBooleanExtra("episodePage", true));
    }

    /**
     * An anime without comments asks for the first one.
     */
    @Test
    public void emptyListAsksForTheFirstComment() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentAllActivity.class);
        intent.putExtra("animeId", "a2");
        final CommentAllActivity activity = Robolectric.buildActivity(CommentAllActivity.class, intent).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.ptrList);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return text(list.getChildAt(list.getChildCount() - 1)).equals(activity.getString(R.string.startComment));
            }
        });
    }
}
