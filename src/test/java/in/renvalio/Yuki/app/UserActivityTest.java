package in.renvalio.Yuki.app;

import static in.renvalio.Yuki.UserTestSupport.lastRequest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.ServerTest;
import in.renvalio.Yuki.UserTestSupport;
import in.renvalio.Yuki.YukiApplication;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class UserActivityTest extends ServerTest {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static UserActivity open(String url) throws Exception {
        YukiApplication.getInstance().openUrl(url);
        Intent opened = UserTestSupport.nextStartedActivity();
        final UserActivity activity = Robolectric.buildActivity(UserActivity.class, opened).setup().get();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return activity.findViewById(R.id.userHeader).getVisibility() == View.VISIBLE;
            }
        });
        return activity;
    }

    private static void idleUntilText(final Activity activity, final int id, final String text) throws Exception {
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(text(activity, id));
            }
        });
    }

    @Test
    public void aUserLinkShowsTheUserWhomTheSignedInUserFollowsAndUnfollows() throws Exception {
        UserTestSupport.signIn();
        UserActivity activity = open("pudding://user/u2");
        assertEquals("阿光", text(activity, R.id.userName));
        assertEquals("画画和动画都喜欢", text(activity, R.id.userIntro));
        assertEquals("粉丝 128", text(activity, R.id.followerCount));
        assertEquals("关注", text(activity, R.id.followBtn));

        activity.findViewById(R.id.followBtn).performClick();
        idleUntilText(activity, R.id.followBtn, "已关注");
        assertNotNull(lastRequest(server.getRequests(), "POST api.example/api/v1/user/u2/follow"));
        assertEquals("粉丝 129", text(activity, R.id.followerCount));

        activity.findViewById(R.id.followBtn).performClick();
        idleUntilText(activity, R.id.followBtn, "关注");
        assertNotNull(lastRequest(server.getRequests(), "POST media.example/api/v1/user/u2/unfollow"));
        assertEquals("粉丝 128", text(activity, R.id.followerCount));
    }

    @Test
    public void aNicknameLinkLooksTheUserUpAndFollowingAsksForASignIn() throws Exception {
        UserActivity activity = open("pudding://username/阿光");
        String lookup = lastRequest(server.getRequests(), "GET api.example/api/v1/user/show_by_nickname");
        assertTrue(lookup, lookup.contains("nickname=%E9%98%BF%E5%85%89"));
        assertEquals("阿光", text(activity, R.id.naviTextView));

        int requests = server.getRequests().size();
        activity.findViewById(R.id.followBtn).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        List<String> sent = server.getRequests();
        assertNull(lastRequest(sent.subList(requests, sent.size()), "POST api.example/api/v1/user/u2/follow"));
    }
}
