package in.renvalio.Yuki.app;

import static in.renvalio.Yuki.CommunityTestSupport.items;
import static in.renvalio.Yuki.CommunityTestSupport.requested;
import static in.renvalio.Yuki.CommunityTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import in.renvalio.Yuki.CommunityTestSupport;
import in.renvalio.Yuki.R;
import in.renvalio.Yuki.ServerTest;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.data.CommentReply;
import in.renvalio.Yuki.view.LoginReminderWindow;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommentReplyTest extends ServerTest {

    private static CommentReplyActivity start(String link) {
        YukiApplication.getInstance().openUrl(link);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CommentReplyActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(CommentReplyActivity.class, intent).setup().get();
    }

    private static CommentReplyActivity open(String link) throws Exception {
        final CommentReplyActivity activity = start(link);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !text(activity.findViewById(R.id.content)).isEmpty();
            }
        });
        return activity;
    }

    /**
     * A comment link opens the comment with its episode, voters and replies; the vote is
     * taken back at once and a reply is sent.
     */
    @Test
    public void commentLinkShowsTheCommentAndTakesAReplyAndAVote() throws Exception {
        CommunityTestSupport.signIn();
        final CommentReplyActivity activity = open("pudding://comment/c1");
        final ListView list = (ListView) activity.findViewById(R.id.ptrList);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !items(list).isEmpty()
                        && ((LinearLayout) activity.findViewById(R.id.voteContainer)).getChildCount() > 0;
            }
        });
        assertEquals("阿宅君", text(activity.findViewById(R.id.userName)));
        assertEquals("轻音少女 EP3", text(activity.findViewById(R.id.epName)));
        assertEquals("校园/音乐", text(activity.findViewById(R.id.epDesc)));
        assertEquals(2, ((LinearLayout) activity.findViewById(R.id.voteContainer)).getChildCount());
        assertEquals("同感，鼓手超帅", ((CommentReply) items(list).get(0)).getContent());
        CommunityTestSupport.shot(activity, "comment_reply");

        activity.findViewById(R.id.diggView).performClick();
        assertEquals("4", text(activity.findViewById(R.id.diggText)));
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return requested("POST backend.example/api/v1/comment/c1/unvote?");
            }
        });

        ((EditText) activity.findViewById(R.id.replyEditText)).setText("  说得好  ");
        activity.findViewById(R.id.replySendBtn).performClick();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !items(list).isEmpty() && "说得好".equals(((CommentReply) items(list).get(0)).getContent());
            }
        });
        assertTrue(requested("PUT api.animebox.example/api/v1/comment/c1/reply?"));
        assertEquals(activity.getString(R.string.commentSuccess), ShadowToast.getTextOfLatestToast());
        assertEquals("", text(activity.findViewById(R.id.replyEditText)));
    }

    /**
     * Replying needs a user: a visitor gets the sign-in reminder and nothing is sent.
     */
    @Test
    public void visitorIsAskedToSignInBeforeReplying() throws Exception {
        CommunityTestSupport.signOut();
        CommentReplyActivity activity = open("pudding://ep_comment/c1");
        ((EditText) activity.findViewById(R.id.replyEditText)).setText("说得好");
        activity.findViewById(R.id.replySendBtn).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginReminderWindow);
        assertFalse(requested("PUT api.animebox.example/api/v1/comment/c1/reply?"));
    }

    /**
     * Only the author's menu offers delete, and deleting ends the screen.
     */
    @Test
    public void authorDeletesTheComment() throws Exception {
        CommunityTestSupport.signIn();
        CommentReplyActivity activity = open("pudding://comment/c2");
        activity.findViewById(R.id.naviRightBtn).performClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.delete), menu.getListView().getAdapter().getItem(1));
        shadowOf(menu).clickOnItem(1);
        final CommentReplyActivity screen = activity;
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        assertTrue(requested("DELETE api.animebox.example/api/v1/comment/c2?"));
        assertEquals("吐槽删除成功", ShadowToast.getTextOfLatestToast());
    }

    /**
     * A delete that the network loses keeps the comment open and says that it failed.
     */
    @Test
    public void failedDeleteKeepsTheComment() throws Exception {
        CommunityTestSupport.signIn();
        final CommentReplyActivity activity = open("pudding://comment/c2");
        activity.findViewById(R.id.naviRightBtn).performClick();
        String proxyPort = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "1");
        try {
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
            idleUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return ShadowToast.getTextOfLatestToast() != null;
                }
            });
        } finally {
            System.setProperty("http.proxyPort", proxyPort);
        }
        assertEquals(activity.getString(R.string.deleteFailure), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    /**
     * While the comment itself is missing (its request failed), its replies show, and follow and
     * vote do nothing.
     */
    @Test
    public void followAndVoteWaitForTheComment() throws Exception {
        CommunityTestSupport.signIn();
        server.serve("api.animebox.example/api/v1/comment/c9/reply", "[{\"_id\": \"cr9\", \"content\": \"同感\", "
                + "\"insertedTime\": 1480004000, \"user\": {\"_id\": \"u3\", \"nickname\": \"画画的猫\"}}]");
        final CommentReplyActivity activity = start("pudding://comment/c9");
        final ListView list = (ListView) activity.findViewById(R.id.ptrList);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !items(list).isEmpty();
            }
        });
        activity.findViewById(R.id.favBtn).performClick();
        activity.findViewById(R.id.diggView).performClick();
        assertFalse(activity.findViewById(R.id.favBtn).isSelected());
        assertFalse(activity.findViewById(R.id.diggIcon).isSelected());
    }
}
