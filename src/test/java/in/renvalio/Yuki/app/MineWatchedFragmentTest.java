package in.renvalio.Yuki.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.fb.ConversationActivity;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.ServerTest;
import in.renvalio.Yuki.UserTestSupport;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MineWatchedFragmentTest extends ServerTest {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheWatchedAnimeUnderTheFeedbackButton() throws Exception {
        UserTestSupport.signIn();
        // The "mine" screen that hosts it waits for the episode area; a plain host stands in.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new MineWatchedFragment()).commitNow();
        final ListView list = (ListView) host.findViewById(R.id.listView);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getCount() >= 4;
            }
        });
        shadowOf(list).populateItems();

        Button feedback = (Button) list.getChildAt(0);
        assertEquals("提交建议反馈", feedback.getText().toString());
        assertEquals("星之旅人", text(list.getChildAt(1), R.id.titleTextView));
        assertEquals("看到第 10 话", text(list.getChildAt(1), R.id.watchedTextView));
        assertEquals("更新至第 12 话", text(list.getChildAt(1), R.id.onairTextView));
        assertEquals("还没有看过", text(list.getChildAt(3), R.id.watchedTextView));

        feedback.performClick();
        Intent opened = UserTestSupport.nextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), opened.getComponent().getClassName());
    }
}
