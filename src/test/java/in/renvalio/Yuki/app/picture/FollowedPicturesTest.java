package in.renvalio.Yuki.app.picture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.app.LoginActivity;
import in.renvalio.Yuki.event.UserLoginEvent;

import java.util.concurrent.Callable;

import org.junit.Test;

import de.greenrobot.event.EventBus;

/**
 * The pictures of the followed boards, on the pictures tab.
 */
public class FollowedPicturesTest extends PictureServerTest {

    @Test
    public void signingInShowsTheFollowedBoardsPictures() throws Exception {
        final PictureTabFragment tab = PictureTabFragment.newInstance();
        FragmentActivity host = host(tab);
        click(host.findViewById(R.id.tab1Text));
        shot(host, "followed_signed_out");
        click(followedPage(tab).findViewById(R.id.tip_invite));
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        signIn();
        EventBus.getDefault().post(new UserLoginEvent());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(followedPage(tab).findViewById(R.id.tip_invite));
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                ListView waterfall = (ListView) followedPage(tab).findViewById(R.id.ptrWaterfall);
                // The few-boards header, three pictures and the footer.
                return waterfall.getAdapter() != null && waterfall.getAdapter().getCount() == 5;
            }
        });
        assertEquals(1, requests("GET api.service.example/api/v1/user/u1?").size());
        assertEquals(1, requests("GET api.service.example/api/v1/activity/followed_board?types=10006&userId=u1&limit=40&offset=0").size());
        shot(host, "followed_pictures");

        ListView waterfall = (ListView) followedPage(tab).findViewById(R.id.ptrWaterfall);
        assertNotNull(waterfall.findViewById(R.id.actionBtn));
        click(waterfall.findViewById(R.id.actionBtn));
        assertEquals(BoardListActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        waterfall.performItemClick(waterfall.getChildAt(1), 1, 1);
        Intent picture = shadowOf(host).getNextStartedActivity();
        assertEquals(PictureActivity.class.getName(), picture.getComponent().getClassName());
        assertEquals("p1", picture.getStringExtra("pictureId"));
    }

    private static View followedPage(PictureTabFragment tab) {
        for (Fragment page : tab.getChildFragmentManager().getFragments()) {
            if (page instanceof FollowedPictureListFragment) {
                return page.getView();
            }
        }
        throw new AssertionError("no followed boards' page");
    }
}
