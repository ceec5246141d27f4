package in.renvalio.Yuki.app.timeline;

import static in.renvalio.Yuki.CommunityTestSupport.requested;
import static in.renvalio.Yuki.CommunityTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import in.renvalio.Yuki.CommunityTestSupport;
import in.renvalio.Yuki.R;
import in.renvalio.Yuki.ServerTest;
import in.renvalio.Yuki.app.ActivityListAdapter;
import in.renvalio.Yuki.app.repost.RepostActivityActivity;
import in.renvalio.Yuki.data.Activity;
import in.renvalio.Yuki.view.timeline.ActivityCreateJoinGroupView;
import in.renvalio.Yuki.view.timeline.ActivityEpCommentView;
import in.renvalio.Yuki.view.timeline.ActivityRecommendUserView;
import in.renvalio.Yuki.view.timeline.ActivityRepostView;
import in.renvalio.Yuki.view.timeline.ActivityTimelinePostView;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TimelineTabTest extends ServerTest {

    /**
     * The followed page of the tab once it shows the followed users' activities and the
     * recommended users (the page may first show what it cached).
     */
    private static ActivityListAdapter followedPage(final FragmentActivity host) throws Exception {
        final ActivityListAdapter[] adapter = new ActivityListAdapter[1];
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                Fragment tab = host.getSupportFragmentManager().findFragmentById(android.R.id.content);
                for (Fragment page : tab.getChildFragmentManager().getFragments()) {
                    if (page instanceof ActivityListFragment && page.getArguments().getInt("kind") == ActivityListFragment.FOLLOWED) {
                        ListView list = (ListView) page.getView().findViewById(R.id.listView);
                        if (list.getAdapter() != null) {
                            adapter[0] = (ActivityListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
                        }
                    }
                }
                return adapter[0] != null && adapter[0].getListData().size() == 8 && adapter[0].getCount() == 8 + 1;
            }
        });
        return adapter[0];
    }

    /**
     * The row of the page for the activity of the given id.
     */
    private static View row(ActivityListAdapter adapter, String activityId, ViewGroup parent) {
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof Activity && activityId.equals(((Activity) item).get_id())) {
                return adapter.getView(i, null, parent);
            }
        }
        return null;
    }

    /**
     * The timeline tab of a signed-in user: three pages, the followed page with the
     * recommended users and the activities of each kind, and a post written from the tab.
     */
    @Test
    public void timelineTabShowsTheFollowedPageAndPosts() throws Exception {
        CommunityTestSupport.signIn();
        FragmentActivity host = CommunityTestSupport.host(TimelineTabFragment.newInstance(true));
        ViewPager pager = (ViewPager) host.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(View.GONE, host.findViewById(R.id.loginFragment).getVisibility());
        LinearLayout tabs = (LinearLayout) host.findViewById(R.id.naviTabs);
        assertEquals("关注", text(tabs.getChildAt(0)));
        assertTrue(tabs.getChildAt(0).isSelected());

        ActivityListAdapter page = followedPage(host);
        ViewGroup parent = (ViewGroup) host.findViewById(R.id.viewPager);
        boolean recommended = false;
        for (int i = 0; i < page.getCount(); i++) {
            recommended |= page.getView(i, null, parent) instanceof ActivityRecommendUserView;
        }
        assertTrue(recommended);
        View post = row(page, "f1", parent);
        assertTrue(post instanceof ActivityTimelinePostView);
        assertEquals("今天画了新番的同人图，欢迎来看～", text(post.findViewById(R.id.contentView)).trim());
        View comment = row(page, "f2", parent);
        assertTrue(comment instanceof ActivityEpCommentView);
        assertEquals("轻音少女 EP3", text(comment.findViewById(R.id.epName)));
        assertTrue(row(page, "f3", parent) instanceof ActivityRepostView);
        assertTrue(row(page, "f5", parent) instanceof ActivityCreateJoinGroupView);
        CommunityTestSupport.shot(host, "timeline_tab");

        host.findViewById(R.id.naviRight).performClick();
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(PostTimelineActivity.class.getName(), opened.getComponent().getClassName());
        final PostTimelineActivity writer = Robolectric.buildActivity(PostTimelineActivity.class, opened).setup().get();
        ((EditText) writer.findViewById(R.id.contentEdit)).setText("第四话什么时候更新？");
        CommunityTestSupport.shot(writer, "post_timeline");
        writer.findViewById(R.id.naviRightBtn).performClick();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return writer.isFinishing();
            }
        });
        assertTrue(requested("PUT backend.example/api/v1/post?"));
        assertEquals(writer.getString(R.string.postCreateSuccess), ShadowToast.getTextOfLatestToast());
    }

    /**
     * A row's repost action reposts that activity with the user's words.
     */
    @Test
    public void rowRepostsItsActivity() throws Exception {
        CommunityTestSupport.signIn();
        FragmentActivity host = CommunityTestSupport.host(TimelineTabFragment.newInstance(true));
        ActivityListAdapter page = followedPage(host);
        row(page, "f2", (ViewGroup) host.findViewById(R.id.viewPager)).findViewById(R.id.repostView).performClick();
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(RepostActivityActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("f2", opened.getStringExtra("activityId"));

        final RepostActivityActivity repost = Robolectric.buildActivity(RepostActivityActivity.class, opened).setup().get();
        ((EditText) repost.findViewById(R.id.contentEdit)).setText("一起来看");
        CommunityTestSupport.shot(repost, "repost");
        repost.findViewById(R.id.naviRightBtn).performClick();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return repost.isFinishing();
            }
        });
        assertTrue(requested("PUT backend.example/api/v1/activity/f2/repost?"));
        assertEquals(repost.getString(R.string.repostSuccess), ShadowToast.getTextOfLatestToast());
    }

    /**
     * A followed user's comment on no episode leaves a blank row: the page still shows the other
     * activities.
     */
    @Test
    public void aCommentOnNoEpisodeLeavesABlankRow() throws Exception {
        ArrayNode followed = (ArrayNode) new ObjectMapper()
                .readTree(new File("stubs/data/backend.example/api/v1/activity/followed.json"));
        ((ObjectNode) followed.get(1).get("relatedObject")).remove("ep");
        server.serve("backend.example/api/v1/activity/followed", followed.toString());
        CommunityTestSupport.signIn();
        FragmentActivity host = CommunityTestSupport.host(TimelineTabFragment.newInstance(true));
        ActivityListAdapter page = followedPage(host);
        ViewGroup parent = (ViewGroup) host.findViewById(R.id.viewPager);
        assertNotNull(row(page, "f2", parent));
        assertTrue(row(page, "f1", parent) instanceof ActivityTimelinePostView);
    }
}
