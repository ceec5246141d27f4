package in.renvalio.Yuki.app.audio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.ServerTest;
import in.renvalio.Yuki.data.Audio;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class AudioListFragmentTest extends ServerTest {

    @Test
    public void listsTheRecommendedAudiosAndOpensOne() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, AudioListFragment.newInstance(AudioListFragment.TYPE_RECOMMENDED)).commitNow();
        final ListView list = (ListView) host.findViewById(R.id.ptrWaterfall);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() > 1;
            }
        });
        shadowOf(list).populateItems();
        assertEquals("星之海 片头曲 翻唱", ((TextView) list.getChildAt(0).findViewById(R.id.titleView)).getText().toString());
        assertEquals("01:35", ((TextView) list.getChildAt(0).findViewById(R.id.durationView)).getText().toString());
        assertEquals("第三话观后感", ((TextView) list.getChildAt(1).findViewById(R.id.titleView)).getText().toString());
        assertEquals(server.getRequests().toString(), 1,
                count("GET api.service.example/api/v1/audio/recommended?limit=20&offset=0&"));

        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AudioActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("au2", ((Audio) opened.getSerializableExtra("audio")).get_id());
    }

    private static int count(String prefix) {
        int n = 0;
        for (String request : server.getRequests()) {
            if (request.startsWith(prefix)) {
                n++;
            }
        }
        return n;
    }
}
