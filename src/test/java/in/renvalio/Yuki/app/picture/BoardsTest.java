package in.renvalio.Yuki.app.picture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import in.renvalio.Yuki.R;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The boards to follow, and all the boards.
 */
public class BoardsTest extends PictureServerTest {

    @Test
    public void popularBoardsCanBeFollowed() throws Exception {
        signIn();
        BoardListActivity activity = Robolectric.buildActivity(BoardListActivity.class,
                new Intent().setClassName("in.renvalio.Yuki", BoardListActivity.class.getName())).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.listView);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 5 + 1 && list.getChildCount() > 1;
            }
        });
        View first = list.getChildAt(0);
        assertEquals("表情包", ((TextView) first.findViewById(R.id.nameView)).getText().toString());
        TextView follow = (TextView) first.findViewById(R.id.followButton);
        assertEquals("关注", follow.getText().toString());
        assertFalse(follow.isSelected());
        shot(activity, "boards_popular");

        click(follow);
        follow = (TextView) list.getChildAt(0).findViewById(R.id.followButton);
        assertEquals("已关注", follow.getText().toString());
        assertEquals("140张图片 · 513人关注", ((TextView) list.getChildAt(0).findViewById(R.id.infoView)).getText().toString());
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return requests("POST api.animebox.example/api/v1/board/b4/follow?").size() == 1;
            }
        });
    }

    @Test
    public void allBoardsComePageByPage() throws Exception {
        CyberSpaceBoardListActivity activity = Robolectric.buildActivity(CyberSpaceBoardListActivity.class,
                new Intent().setClassName("in.renvalio.Yuki", CyberSpaceBoardListActivity.class.getName())).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.listView);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 5 + 1;
            }
        });
        assertEquals(1, requests("GET api.service.example/api/v1/board?limit=20&offset=0").size());
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.followButton)).isSelected());
        shot(activity, "boards_all");
    }
}
