package in.renvalio.Yuki.app;

import static in.renvalio.Yuki.CommunityTestSupport.items;
import static in.renvalio.Yuki.CommunityTestSupport.requested;
import static in.renvalio.Yuki.CommunityTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import in.renvalio.Yuki.CommunityTestSupport;
import in.renvalio.Yuki.R;
import in.renvalio.Yuki.ServerTest;
import in.renvalio.Yuki.data.CachedData;
import in.renvalio.Yuki.data.DataMgr;
import in.renvalio.Yuki.data.ThirdPartyAccount;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.data.WeiboRelationShip;
import in.renvalio.Yuki.wxapi.WXEntryActivity;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InviteTest extends ServerTest {

    /**
     * Inviting through WeChat Moments shares the invitation; Weibo asks a visitor to
     * sign in and goes on to the Weibo friends.
     */
    @Test
    public void invitesThroughWechatAndSendsVisitorsToSignIn() throws Exception {
        CommunityTestSupport.signOut();
        final InviteListActiviry activity = Robolectric.buildActivity(InviteListActiviry.class).setup().get();
        CommunityTestSupport.shot(activity, "invite_list");
        activity.findViewById(R.id.wechat_share_btn).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // WeChat answers the share through the app's entry activity.
        shadowOf(Looper.getMainLooper()).idle();
        Robolectric.buildActivity(WXEntryActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return activity.getString(R.string.shareSuccess).equals(ShadowToast.getTextOfLatestToast());
            }
        });

        activity.findViewById(R.id.weibo_share_btn).performClick();
        Set<String> opened = new HashSet<String>();
        opened.add(shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        opened.add(shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(new HashSet<String>(Arrays.asList(LoginActivity.class.getName(),
                InviteFriendActivity.class.getName())), opened);
    }

    /**
     * The Weibo friends of a user signed in with Weibo, those on the app first; one is
     * followed and one who is not on the app is invited.
     */
    @Test
    public void weiboFriendsAreFollowedOrInvited() throws Exception {
        User user = new User();
        user.set_id("u1");
        user.setNickname("小雪");
        user.setToken("token-u1");
        ThirdPartyAccount weibo = new ThirdPartyAccount();
        weibo.setType(101);
        weibo.setKey("wb1");
        user.setThirdPartyAccounts(new ThirdPartyAccount[]{weibo});
        CachedData data = new CachedData();
        data.setData(user);
        data.save(DataMgr.getInstance(), "User");

        final InviteFriendActivity activity = Robolectric.buildActivity(InviteFriendActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.weiboFriendsList);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return items(list).size() == 3 && list.getChildCount() >= 3;
            }
        });
        assertEquals("画画的猫", ((WeiboRelationShip) items(list).get(0)).getFolloweeNickname());
        assertEquals("微博上的小明", ((WeiboRelationShip) items(list).get(2)).getFolloweeNickname());
        assertEquals("邀请", text(list.getChildAt(2).findViewById(R.id.followBtn)));
        CommunityTestSupport.shot(activity, "invite_friends");
        assertEquals(true, requested("GET media.example/api/v1/weibo_relationship?"));

        list.getChildAt(1).findViewById(R.id.followBtn).performClick();
        assertEquals("已关注", text(list.getChildAt(1).findViewById(R.id.followBtn)));
        list.getChildAt(2).findViewById(R.id.followBtn).performClick();
        assertEquals(activity.getString(R.string.thanksSupport), ShadowToast.getTextOfLatestToast());
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return requested("POST api.example/api/v1/user/u4/follow?")
                        && requested("PUT api.example/api/v1/user/u1/user_config?");
            }
        });
    }
}
