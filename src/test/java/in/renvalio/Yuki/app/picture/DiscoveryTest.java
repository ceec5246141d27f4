package in.renvalio.Yuki.app.picture;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.renvalio.Yuki.R;

import java.util.concurrent.Callable;

import org.junit.Test;

/**
 * The discovery page of the pictures tab.
 */
public class DiscoveryTest extends PictureServerTest {

    @Test
    public void discoveryShowsStatsBoardsAndHotPictures() throws Exception {
        final FragmentActivity host = host(PictureTabFragment.newInstance());
        shot(host, "picture_tab_newest");
        host.findViewById(R.id.tab2Text).performClick();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                TextView count = (TextView) host.findViewById(R.id.newBoardCountView);
                LinearLayout boards = (LinearLayout) host.findViewById(R.id.boardContainer);
                return count != null && count.getText().length() > 0 && boards.getChildCount() == 4;
            }
        });
        assertEquals("3个专辑更新", ((TextView) host.findViewById(R.id.newBoardCountView)).getText().toString());
        assertEquals("1个活动进行中", ((TextView) host.findViewById(R.id.newEventCountView)).getText().toString());
        assertEquals(1, requests("GET api.service.example/api/v1/board?limit=4&offset=0").size());
        assertEquals(1, requests("GET api.service.example/api/v1/picture/today_hot?limit=5&offset=0").size());
        shot(host, "discovery");

        click(host.findViewById(R.id.boardButton));
        assertEquals(CyberSpaceBoardListActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        click(host.findViewById(R.id.pictureButton));
        assertEquals(HotPictureListActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        click(host.findViewById(R.id.eventButton));
        assertEquals(PictureEventListActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
