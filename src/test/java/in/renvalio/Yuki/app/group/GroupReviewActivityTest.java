package in.renvalio.Yuki.app.group;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.app.GroupReviewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class GroupReviewActivityTest extends GroupServerTest {

    private static GroupReviewActivity open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupReviewActivity.class);
        intent.putExtra("groupId", "g2");
        final GroupReviewActivity activity = Robolectric.buildActivity(GroupReviewActivity.class, intent).setup().get();
        idleUntil(() -> activity.findViewById(R.id.LoadingContainer).getVisibility() == View.GONE);
        return activity;
    }

    /**
     * The group under review with its supporters; support, then withdraw it.
     */
    @Test
    public void supportAndWithdrawSupport() throws Exception {
        signIn("u1", "小雪");
        GroupReviewActivity activity = open();
        assertEquals("手办收藏部", text(activity, R.id.naviTextView));
        assertEquals("@阿宅君", text(activity, R.id.creatorUser));
        assertEquals("已支持成员(2)", text(activity, R.id.memberText));
        LinearLayout members = (LinearLayout) activity.findViewById(R.id.membersContainer);
        assertEquals(2, ((LinearLayout) members.getChildAt(0)).getChildCount());

        final int before = server.getRequests().size();
        activity.findViewById(R.id.joinBtn).performClick();
        assertEquals("已支持", text(activity, R.id.joinBtn));
        assertEquals("已支持成员(3)", text(activity, R.id.memberText));
        idleUntil(() -> server.getRequests().subList(before, server.getRequests().size()).stream()
                .anyMatch(r -> r.startsWith("POST app.example/api/v1/group/g2/join")));

        activity.findViewById(R.id.joinBtn).performClick();
        assertEquals("支持", text(activity, R.id.joinBtn));
        assertEquals("已支持成员(2)", text(activity, R.id.memberText));
        idleUntil(() -> server.getRequests().subList(before, server.getRequests().size()).stream()
                .anyMatch(r -> r.startsWith("POST app.example/api/v1/group/g2/quit")));
    }

    private static String text(GroupReviewActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
