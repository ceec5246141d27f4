package in.renvalio.Yuki.app.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.usepropeller.routable.Router;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.app.ApplyGroupOwnerActivity;
import in.renvalio.Yuki.app.GroupNewActivity;
import in.renvalio.Yuki.app.ModifyGroupActivity;
import in.renvalio.Yuki.app.TopicActivity;
import in.renvalio.Yuki.app.TopicPostActivity;
import in.renvalio.Yuki.data.Group;
import in.renvalio.Yuki.data.Topic;

import java.time.Duration;

import org.apmem.tools.layouts.FlowLayout;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class GroupNewActivityTest extends GroupServerTest {

    /**
     * Opens the group page by its route, as the anime page and the timeline do, once the group
     * and its newest topics (or the prompt for a first one) are in.
     */
    private static GroupNewActivity open(String groupId) throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        Router.sharedRouter().open("group/" + groupId);
        Intent intent = shadowOf(application).getNextStartedActivity();
        final GroupNewActivity activity = Robolectric.buildActivity(GroupNewActivity.class, intent).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.ptrList);
        final TextView indicatorText = (TextView) activity.findViewById(R.id.loadingIndicatorText);
        idleUntil(() -> activity.findViewById(R.id.mainView).getVisibility() == View.VISIBLE
                && (list.getCount() > 2 || indicatorText.getText().toString().equals(activity.getString(R.string.startFirstTopic))));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    private static ListView topics(GroupNewActivity activity) {
        return (ListView) activity.findViewById(R.id.ptrList);
    }

    /**
     * The group with its owners and topics; join, then quit once confirmed; a topic opens
     * its page; the post button opens the post screen.
     */
    @Test
    public void groupPageJoinsQuitsAndOpensTopics() throws Exception {
        signIn("u2", "阿宅君");
        GroupNewActivity activity = open("g1");
        assertEquals("新番讨论组", ((TextView) activity.findViewById(R.id.naviTextView)).getText().toString());
        assertEquals("小雪", ((TextView) activity.findViewById(R.id.ownerName)).getText().toString());
        FlowLayout viceOwners = (FlowLayout) activity.findViewById(R.id.viceOwnerCon);
        assertEquals("画画的猫", ((TextView) viceOwners.getChildAt(0).findViewById(R.id.ownerName)).getText().toString());
        ListView list = topics(activity);
        assertEquals(3 + 2, list.getCount());
        assertEquals("第一集的作画太好了，大家怎么看？", ((Topic) list.getItemAtPosition(1)).getContent());

        final View joinBtn = activity.findViewById(R.id.nav_share_btn);
        assertTrue(joinBtn.isSelected());
        joinBtn.performClick();
        idleUntil(() -> "成功加入小组".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(joinBtn.isSelected());
        joinBtn.performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定要退出小组[新番讨论组]吗?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> "成功退出小组".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(joinBtn.isSelected());
        assertTrue(server.getRequests().stream().anyMatch(r -> r.startsWith("POST api.service.example/api/v1/group/g1/join")));
        assertTrue(server.getRequests().stream().anyMatch(r -> r.startsWith("POST api.service.example/api/v1/group/g1/quit")));

        list.performItemClick(null, 2, 0);
        Intent topic = shadowOf(activity).getNextStartedActivity();
        assertEquals(TopicActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("t2", topic.getStringExtra("topicId"));
        assertEquals("group", topic.getStringExtra("TAG"));
        assertEquals("u1", topic.getStringExtra("creatorId"));
        // A topic deleted on its page comes back with its "pos": that topic leaves the list.
        shadowOf(activity).receiveResult(topic, 1200, new Intent().putExtra("pos", topic.getIntExtra("pos", -1)));
        assertEquals(2, list.getCount() - 2);
        assertEquals("t1", ((Topic) list.getItemAtPosition(1)).get_id());
        assertEquals("t3", ((Topic) list.getItemAtPosition(2)).get_id());

        activity.findViewById(R.id.commentBtn).performClick();
        Intent post = shadowOf(activity).getNextStartedActivity();
        assertEquals(TopicPostActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("g1", post.getStringExtra("groupId"));
        assertEquals("新番讨论组", post.getStringExtra("groupName"));
    }

    /**
     * The sort tabs ask for the topics by last reply and for the selected ones.
     */
    @Test
    public void sortTabsLoadTheirTopics() throws Exception {
        final GroupNewActivity activity = open("g1");
        activity.findViewById(R.id.replyTag).performClick();
        idleUntil(() -> server.getRequests().stream().anyMatch(r -> r.startsWith("GET api.service.example/api/v1/group/g1/topic?")
                && r.contains("sort=replyTime+desc")));
        activity.findViewById(R.id.hotTag).performClick();
        idleUntil(() -> topics(activity).getCount() == 1 + 2);
        assertEquals("t3", ((Topic) topics(activity).getItemAtPosition(1)).get_id());
    }

    /**
     * The options follow the user: the owner's management page, share and report for a
     * member, and the application for a group without owner.
     */
    @Test
    public void optionsFollowTheUser() throws Exception {
        signIn("u2", "阿宅君");
        GroupNewActivity member = open("g1");
        member.findViewById(R.id.naviRightBtn).performClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, menu.getListView().getCount());
        shadowOf(menu).clickOnItem(1);
        AlertDialog report = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(report).clickOnItem(0);
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        idleUntil(() -> server.getRequests().stream().anyMatch(r -> r.startsWith("POST app.example/api/v1/group/g1/report")));
        assertEquals("缺乏管理", lastRecord("http://app.example/api/v1/group/g1/report").get("description").asText());
        member.findViewById(R.id.naviRightBtn).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);

        GroupNewActivity ownerless = open("g3");
        ownerless.findViewById(R.id.naviRightBtn).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
        Intent apply = shadowOf(ownerless).getNextStartedActivity();
        assertEquals(ApplyGroupOwnerActivity.class.getName(), apply.getComponent().getClassName());
        assertEquals("g3", apply.getStringExtra("groupId"));

        signIn("u1", "小雪");
        GroupNewActivity owner = open("g1");
        owner.findViewById(R.id.naviRightBtn).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        Intent manage = shadowOf(owner).getNextStartedActivity();
        assertEquals(ModifyGroupActivity.class.getName(), manage.getComponent().getClassName());
        assertEquals("g1", ((Group) manage.getSerializableExtra("group")).get_id());
    }

    /**
     * The owner blocks an image from the viewer; its thumbnail shows it blocked.
     */
    @Test
    public void ownerBlocksAnImage() throws Exception {
        signIn("u1", "小雪");
        final GroupNewActivity activity = open("g1");
        ListView list = topics(activity);
        View row = list.getAdapter().getView(1, null, list);
        LinearLayout images = (LinearLayout) row.findViewById(R.id.imageContainer);
        ((LinearLayout) images.getChildAt(1)).getChildAt(0).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.viewPagerContainer).getVisibility());
        assertEquals(4, ((android.support.v4.view.ViewPager) activity.findViewById(R.id.imageViewer)).getCurrentItem());

        activity.findViewById(R.id.forbiddenImage).performClick();
        idleUntil(() -> activity.findViewById(R.id.viewPagerContainer).getVisibility() == View.GONE);
        assertEquals("图片被吃掉啦！", ShadowToast.getTextOfLatestToast());
        assertTrue(server.getRequests().stream().anyMatch(r -> r.startsWith("POST api.service.example/api/v1/topic/t1/disable_image")
                && r.contains("imageIndex=4")));
        ImageView blocked = (ImageView) ((LinearLayout) images.getChildAt(1)).getChildAt(0);
        assertEquals(R.drawable.image_blocked, shadowOf(blocked.getDrawable()).getCreatedFromResId());
    }
}
