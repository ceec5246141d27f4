package in.renvalio.Yuki.app.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.app.SelectedTopicActivity;
import in.renvalio.Yuki.app.TopicActivity;
import in.renvalio.Yuki.app.TopicPostActivity;
import in.renvalio.Yuki.data.Topic;
import in.renvalio.Yuki.view.LoginReminderWindow;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class SelectedTopicActivityTest extends GroupServerTest {

    /**
     * A group's selected topics; a topic opens its page. The post button asks a guest to
     * sign in, and after a sign-in in that window it opens the post screen.
     */
    @Test
    public void selectedTopicsOpenAndPostAfterASignInInTheWindow() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectedTopicActivity.class);
        intent.putExtra("groupId", "g1");
        final SelectedTopicActivity activity = Robolectric.buildActivity(SelectedTopicActivity.class, intent).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.ptrList);
        idleUntil(() -> activity.findViewById(R.id.mainView).getVisibility() == View.VISIBLE && list.getCount() > 0 && list.getItemAtPosition(0) != null);
        assertEquals("新番讨论组", ((TextView) activity.findViewById(R.id.naviTextView)).getText().toString());
        assertEquals("本周更新时间表", ((Topic) list.getItemAtPosition(0)).getContent());

        list.performItemClick(null, 0, 0);
        Intent topic = shadowOf(activity).getNextStartedActivity();
        assertEquals(TopicActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("t3", topic.getStringExtra("topicId"));
        assertEquals("u1", topic.getStringExtra("creatorId"));
        assertEquals(Arrays.asList("u1", "u3"), topic.getStringArrayListExtra("admins"));

        activity.findViewById(R.id.commentBtn).performClick();
        final Dialog window = ShadowDialog.getLatestDialog();
        assertTrue(window instanceof LoginReminderWindow);
        window.findViewById(R.id.left).performClick();
        idleUntil(() -> !window.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.commentBtn).performClick();
        Intent post = shadowOf(activity).getNextStartedActivity();
        assertEquals(TopicPostActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("g1", post.getStringExtra("groupId"));
        assertEquals("新番讨论组", post.getStringExtra("groupName"));
    }
}
