package in.renvalio.Yuki.app.picture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.app.SearchActivity;
import in.renvalio.Yuki.view.LoginReminderWindow;
import in.renvalio.Yuki.view.StaggeredGridView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * The daily, weekly and monthly hot pictures, voting, and the picture search.
 */
public class HotPicturesTest extends PictureServerTest {

    @Test
    public void hotPicturesPageByTabAndTakeVotes() throws Exception {
        HotPictureListActivity activity = Robolectric.buildActivity(HotPictureListActivity.class,
                new Intent().setClassName("in.renvalio.Yuki", HotPictureListActivity.class.getName())).setup().get();
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        final StaggeredGridView daily = waterfall(pager, 0);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return daily.getAdapter().getCount() == 6 + 1 && daily.getChildCount() > 0;
            }
        });
        shot(activity, "hot_pictures");
        assertEquals(1, requests("GET api.service.example/api/v1/picture/today_hot?limit=40&offset=0").size());
        View first = daily.getChildAt(0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.topView).getVisibility());
        assertEquals("128", ((TextView) first.findViewById(R.id.voteButton)).getText().toString());

        // Signed out, a vote asks for a sign-in and changes nothing.
        click(first.findViewById(R.id.voteContainer));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LoginReminderWindow && dialog.isShowing());
        dialog.dismiss();
        assertEquals("128", ((TextView) first.findViewById(R.id.voteButton)).getText().toString());

        signIn();
        click(first.findViewById(R.id.voteContainer));
        assertEquals("129", ((TextView) first.findViewById(R.id.voteButton)).getText().toString());
        assertTrue(first.findViewById(R.id.voteButtonImage).isSelected());
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return requests("PUT api.example/api/v1/picture/p1/vote").size() == 1;
            }
        });

        click(activity.findViewById(R.id.tab2Text));
        assertEquals(2, pager.getCurrentItem());
        assertTrue(activity.findViewById(R.id.tab2Underline).isSelected());
        final StaggeredGridView monthly = waterfall(pager, 2);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return monthly.getAdapter().getCount() == 3 + 1;
            }
        });

        click(activity.findViewById(R.id.naviRightBtn));
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(2, search.getIntExtra("searchType", 0));
        SearchActivity searchActivity = Robolectric.buildActivity(SearchActivity.class, search).setup().get();
        ((EditText) searchActivity.findViewById(R.id.searchEditText)).setText("夏日祭");
        shot(searchActivity, "picture_search");
        click(searchActivity.findViewById(R.id.searchButton));
        Intent list = shadowOf(searchActivity).getNextStartedActivity();
        assertEquals(PictureListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("夏日祭", list.getStringExtra("keyword"));
    }

    private static StaggeredGridView waterfall(ViewPager pager, int page) {
        HotPictureListPagerAdapter adapter = (HotPictureListPagerAdapter) pager.getAdapter();
        StaggeredGridView waterfall = (StaggeredGridView) adapter.getItem(page).getView().findViewById(R.id.ptrWaterfall);
        assertNotNull(waterfall);
        return waterfall;
    }
}
