package in.renvalio.Yuki.app.group;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.app.GroupFragment;
import in.renvalio.Yuki.app.GroupReviewActivity;
import in.renvalio.Yuki.app.GroupSearchActivity;
import in.renvalio.Yuki.data.Group;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class GroupFragmentTest extends GroupServerTest {

    /**
     * GroupFragment has no host in the app: it is shown the way a host would show it.
     */
    private static ActivityController<FragmentActivity> host() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new GroupFragment()).commitNow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return controller;
    }

    private static ListView findList(ViewPager pager, int page) {
        android.support.v4.app.FragmentPagerAdapter adapter = (android.support.v4.app.FragmentPagerAdapter) pager.getAdapter();
        return (ListView) adapter.getItem(page).getView().findViewById(R.id.listView);
    }

    private static String groupName(ListView list, int position) {
        return ((Group) list.getAdapter().getItem(position)).getName();
    }

    /**
     * The recommended groups, a tap on the under-review tab opens its list, whose group
     * opens on its review page; the tab comes back the next time.
     */
    @Test
    public void tabsListGroupsAndKeepTheirPosition() throws Exception {
        ActivityController<FragmentActivity> controller = host();
        final FragmentActivity activity = controller.get();
        final ListView recommended = findList((ViewPager) activity.findViewById(R.id.viewPager), 0);
        idleUntil(() -> recommended.getAdapter().getCount() == 2);
        assertEquals("新番讨论组", groupName(recommended, 0));
        assertEquals("声优情报站", groupName(recommended, 1));

        activity.findViewById(R.id.text3).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals(activity.getResources().getColor(R.color.Orange),
                ((TextView) activity.findViewById(R.id.text3)).getCurrentTextColor());
        final ListView review = findList((ViewPager) activity.findViewById(R.id.viewPager), 2);
        idleUntil(() -> review.getAdapter().getCount() == 1);
        review.performItemClick(null, 0, 0);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(GroupReviewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("g2", opened.getStringExtra("groupId"));

        controller.pause().stop().destroy();
        FragmentActivity again = host().get();
        assertEquals(2, ((ViewPager) again.findViewById(R.id.viewPager)).getCurrentItem());
    }

    /**
     * Search from the tabs; a group found opens.
     */
    @Test
    public void searchFindsGroups() throws Exception {
        FragmentActivity activity = host().get();
        activity.findViewById(R.id.searchBtn).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(GroupSearchActivity.class.getName(), intent.getComponent().getClassName());

        GroupSearchActivity search = Robolectric.buildActivity(GroupSearchActivity.class, intent).setup().get();
        ((EditText) search.findViewById(R.id.searchInput)).setText("手办");
        search.findViewById(R.id.searchBtn).performClick();
        final ListView results = (ListView) search.findViewById(R.id.listView);
        idleUntil(() -> results.getAdapter().getCount() == 1);
        assertEquals("手办收藏部", groupName(results, 0));
        assertEquals(View.GONE, search.findViewById(R.id.searchPrompt).getVisibility());
        assertEquals("keyword=%E6%89%8B%E5%8A%9E", lastQueryParam("GET app.example/api/v1/group/search", "keyword"));

        results.performItemClick(null, 0, 0);
        assertEquals("g2", shadowOf(search).getNextStartedActivity().getStringExtra("groupId"));
    }

    private static String lastQueryParam(String start, String name) {
        String found = null;
        for (String request : server.getRequests()) {
            if (request.startsWith(start)) {
                for (String param : request.substring(request.indexOf('?') + 1).split("&")) {
                    if (param.startsWith(name + "=")) {
                        found = param;
                    }
                }
            }
        }
        return found;
    }
}
