package in.renvalio.Yuki.app;

import static in.renvalio.Yuki.CommunityTestSupport.items;
import static in.renvalio.Yuki.CommunityTestSupport.requested;
import static in.renvalio.Yuki.CommunityTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import in.renvalio.Yuki.CommunityTestSupport;
import in.renvalio.Yuki.R;
import in.renvalio.Yuki.ServerTest;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.data.TopicReply;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TopicTest extends ServerTest {

    private static TopicActivity open(Intent intent) throws Exception {
        final TopicActivity activity = Robolectric.buildActivity(TopicActivity.class, intent).setup().get();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !text(activity.findViewById(R.id.content)).isEmpty();
            }
        });
        return activity;
    }

    /**
     * A topic link opens the topic with its author, voters and replies; a tapped reply is
     * answered, and the vote goes to the server.
     */
    @Test
    public void topicLinkShowsTheTopicAndAnswersAReply() throws Exception {
        CommunityTestSupport.signIn();
        YukiApplication.getInstance().openUrl("pudding://topic/t1");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TopicActivity.class.getName(), intent.getComponent().getClassName());
        final TopicActivity activity = open(intent);
        final ListView list = (ListView) activity.findViewById(R.id.ptrList);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return items(list).size() >= 3
                        && ((LinearLayout) activity.findViewById(R.id.voteContainer)).getChildCount() > 0;
            }
        });
        assertEquals("阿宅君", text(activity.findViewById(R.id.userName)));
        assertEquals("第一集的作画太好了，大家怎么看？", text(activity.findViewById(R.id.content)).trim());
        assertEquals("3", text(activity.findViewById(R.id.commentText)));
        assertEquals(2, ((LinearLayout) activity.findViewById(R.id.voteContainer)).getChildCount());
        assertEquals("@画画的猫:背景美术也很用心", text(list.getChildAt(2).findViewById(R.id.related_reply)));
        CommunityTestSupport.shot(activity, "topic");

        activity.findViewById(R.id.diggView).performClick();
        assertEquals("13", text(activity.findViewById(R.id.diggText)));

        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("回复画画的猫: ", ((EditText) activity.findViewById(R.id.replyEditText)).getHint().toString());
        ((EditText) activity.findViewById(R.id.replyEditText)).setText("我也觉得");
        activity.findViewById(R.id.replySendBtn).performClick();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !items(list).isEmpty() && "我也觉得".equals(((TopicReply) items(list).get(0)).getContent());
            }
        });
        View row = list.getChildAt(list.getHeaderViewsCount());
        assertEquals("小雪", text(row.findViewById(R.id.userName)));
        assertEquals("我也觉得", text(row.findViewById(R.id.content)));
        assertTrue(requested("PUT api.example/api/v1/topic/t1/vote?"));
        assertTrue(requested("PUT api.example/api/v1/topic/t1/reply?"));
        assertEquals("4", text(activity.findViewById(R.id.commentText)));
    }

    /**
     * The group's creator may pin and delete another's topic; deleting hands the row back to the
     * group with result 1200.
     */
    @Test
    public void groupCreatorDeletesTheTopic() throws Exception {
        CommunityTestSupport.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicActivity.class);
        intent.putExtra("topicId", "t2");
        intent.putExtra("TAG", "group");
        intent.putExtra("creatorId", "u1");
        intent.putExtra("pos", 4);
        final TopicActivity activity = open(intent);

        activity.findViewById(R.id.naviRightBtn).performClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        ArrayList<String> entries = new ArrayList<String>();
        for (int i = 0; i < menu.getListView().getAdapter().getCount(); i++) {
            entries.add((String) menu.getListView().getAdapter().getItem(i));
        }
        assertEquals(Arrays.asList("收藏", "置顶", "加精", "删除", "举报"), entries);
        shadowOf(menu).clickOnItem(3);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        assertTrue(requested("DELETE api.example/api/v1/topic/t2?"));
        assertEquals(TopicActivity.RESULT_DELETED, shadowOf(activity).getResultCode());
        assertEquals(4, shadowOf(activity).getResultIntent().getIntExtra("pos", -1));
    }
}
