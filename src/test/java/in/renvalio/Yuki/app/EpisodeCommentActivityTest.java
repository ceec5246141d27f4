package in.renvalio.Yuki.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import de.greenrobot.event.EventBus;

import in.renvalio.Yuki.EpTestSupport;
import in.renvalio.Yuki.R;
import in.renvalio.Yuki.ServerTest;
import in.renvalio.Yuki.data.HotTagList;
import in.renvalio.Yuki.event.EpCommentPostEvent;

import java.net.URLDecoder;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * A comment on an episode, with a tag from the picker, synced to the timeline.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EpisodeCommentActivityTest extends ServerTest {

    @Test
    public void sendsTheCommentWithAPickedTag() throws Exception {
        HotTagList tags = EpTestSupport.example("animeapi.example/api/v1/anime/a1/ep/1/hashtag", HotTagList.class);
        Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("episodeId", "e101").putExtra("hotTagList", tags)
                .putExtra("hotTagHint", "#第一话就哭了#");
        final EpisodeCommentActivity screen = Robolectric.buildActivity(EpisodeCommentActivity.class, intent)
                .setup().get();
        EditText edit = (EditText) screen.findViewById(R.id.commentEditText);
        final int before = server.getRequests().size();
        EpTestSupport.click(screen.findViewById(R.id.naviRightBtn));
        assertEquals(before, server.getRequests().size());

        edit.setText("看哭了 ");
        edit.setSelection(edit.length());
        EpTestSupport.click(screen.findViewById(R.id.addHashtag));
        ViewGroup picker = (ViewGroup) screen.findViewById(R.id.hotTagList);
        assertEquals(View.VISIBLE, picker.getVisibility());
        // Hint tags are offered before the hot ones.
        assertEquals("第一话就哭了", EpTestSupport.text(picker.getChildAt(0).findViewById(R.id.hotTagText)));
        EpTestSupport.shot(screen, "episode_comment");
        EpTestSupport.click(picker.getChildAt(1).findViewById(R.id.hotTagText));
        assertEquals("看哭了 #作画太棒#", edit.getText().toString());
        assertEquals(View.GONE, picker.getVisibility());

        EpTestSupport.click(screen.findViewById(R.id.naviRightBtn));
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        assertEquals(screen.getString(R.string.commentSuccess), ShadowToast.getTextOfLatestToast());
        String request = URLDecoder.decode(server.getRequests().get(before), "UTF-8");
        assertTrue(request, request.startsWith("PUT backend.example/api/v1/ep/e101/comment?")
                && request.contains("content=看哭了 #作画太棒#") && request.contains("syncTo=timeline"));
    }

    @Test
    public void theEpisodePagesComposerTellsThePageToReload() throws Exception {
        EventBus.getDefault().removeStickyEvent(EpCommentPostEvent.class);
        Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("episodeId", "e101")
                .putExtra("epCoverImage", "http://img.example/anime/a1.png")
                .putExtra("link", "http://video.example/anime/a1/ep/1");
        final PostEpCommentActivity screen = Robolectric.buildActivity(PostEpCommentActivity.class, intent)
                .setup().get();
        ((EditText) screen.findViewById(R.id.commentEditText)).setText("期待下一话");
        EpTestSupport.click(screen.findViewById(R.id.naviRightBtn));
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        EpCommentPostEvent event = EventBus.getDefault().getStickyEvent(EpCommentPostEvent.class);
        assertNotNull(event);
        assertTrue(event.isValid());
    }

    /**
     * Tapping into an open tag, right after its '#', shows the tag picker.
     */
    @Test
    public void tappingInsideAnOpenTagShowsThePicker() throws Exception {
        HotTagList tags = EpTestSupport.example("animeapi.example/api/v1/anime/a1/ep/1/hashtag", HotTagList.class);
        Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("episodeId", "e101").putExtra("hotTagList", tags);
        EpisodeCommentActivity screen = Robolectric.buildActivity(EpisodeCommentActivity.class, intent).setup().get();
        EditText edit = (EditText) screen.findViewById(R.id.commentEditText);
        edit.setText("看哭了 ##");
        edit.setSelection(5);
        EpTestSupport.click(edit);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.hotTagList).getVisibility());
    }
}
