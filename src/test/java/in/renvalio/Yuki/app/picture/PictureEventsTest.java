package in.renvalio.Yuki.app.picture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.PictureEvent;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The picture events, an event's pictures, and the application for an event.
 */
public class PictureEventsTest extends PictureServerTest {

    @Test
    public void eventListOpensTheEventsPictures() throws Exception {
        PictureEventListActivity activity = Robolectric.buildActivity(PictureEventListActivity.class,
                new Intent().setClassName("in.renvalio.Yuki", PictureEventListActivity.class.getName())).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.listView);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 1 + 2 && list.getChildCount() == 3;
            }
        });
        assertEquals(1, requests("GET api.service.example/api/v1/picture_event?limit=20&offset=0").size());
        View running = list.getChildAt(1);
        View ended = list.getChildAt(2);
        assertEquals("夏日祭绘画大赛", ((TextView) running.findViewById(R.id.eventNameView)).getText().toString());
        assertEquals("进行中", ((TextView) running.findViewById(R.id.statusView)).getText().toString());
        assertTrue(running.findViewById(R.id.statusView).isSelected());
        assertEquals("已结束", ((TextView) ended.findViewById(R.id.statusView)).getText().toString());
        assertFalse(ended.findViewById(R.id.statusView).isSelected());
        shot(activity, "picture_events");

        list.getChildAt(0).performClick();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:events@mail.example", mail.getDataString());

        list.performItemClick(running, 1, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PictureListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("夏日祭", next.getStringExtra("hashtag"));

        PictureListActivity pictures = Robolectric.buildActivity(PictureListActivity.class, next).setup().get();
        assertEquals("夏日祭绘画大赛", ((TextView) pictures.findViewById(R.id.naviTextView)).getText().toString());
        final ListView waterfall = (ListView) pictures.findViewById(R.id.ptrWaterfall);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return waterfall.getAdapter() != null && waterfall.getAdapter().getCount() == 1 + 6 + 1;
            }
        });
        String request = requests("GET api.example/api/v1/picture?").get(0);
        assertTrue(request, request.contains("eventId=e1") && request.contains("tagIds=tg1") && !request.contains("keyword"));
        ViewPager banner = (ViewPager) pictures.findViewById(R.id.bannerPager);
        assertEquals(1, banner.getAdapter().getCount());
        assertEquals(View.VISIBLE, ((View) banner.getParent()).getVisibility());
        shot(pictures, "event_pictures");
    }
}
