package in.renvalio.Yuki.app.search;

import static in.renvalio.Yuki.Screens.openStarted;
import static in.renvalio.Yuki.Screens.scrollToText;
import static in.renvalio.Yuki.Screens.tap;
import static in.renvalio.Yuki.Screens.texts;
import static in.renvalio.Yuki.Screens.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.ServerTest;
import in.renvalio.Yuki.app.AnimeListActivity;
import in.renvalio.Yuki.app.SearchEntranceActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The two search screens, started as Android would start them (no screen of the app opens them
 * yet).
 */
public class SearchTest extends ServerTest {

    private static <T extends android.app.Activity> T start(Class<T> screen) {
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    @Test
    public void entranceSuggestsSearchesAndRemembersThem() throws Exception {
        SearchEntranceActivity entrance = start(SearchEntranceActivity.class);
        View screen = entrance.getWindow().getDecorView();
        EditText input = (EditText) entrance.findViewById(R.id.searchEditText);
        input.setText("  ");
        entrance.findViewById(R.id.searchButton).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        input.setText("星");
        waitForText(screen, "星之旅人 剧场版");
        tap(screen, "星之旅人 剧场版");
        View results = openStarted(AnimeListActivity.class).getWindow().getDecorView();
        waitForText(results, "银河铁道之夜");
        assertTrue(texts(results).contains("星之旅人 剧场版"));

        View again = start(SearchEntranceActivity.class).getWindow().getDecorView();
        assertTrue(texts(again).contains("星之旅人 剧场版"));
    }

    @Test
    public void searchShowsAnimesUsersAndVideos() throws Exception {
        NewSearchActivity search = start(NewSearchActivity.class);
        View screen = search.getWindow().getDecorView();
        ((EditText) search.findViewById(R.id.inputView)).setText("星");
        tap(screen, "搜索");
        waitForText(screen, "银河铁道之夜");
        tap(screen, "查看全部 3 部番剧");
        Intent all = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("星", all.getStringExtra("keyword"));
        ListView results = (ListView) search.findViewById(R.id.listView);
        scrollToText(results, "追番少女");
        scrollToText(results, "36 条吐槽");
        assertTrue(texts(results).contains("【AMV】星之旅人·启程"));

        ((EditText) search.findViewById(R.id.inputView)).setText("");
        assertTrue(search.findViewById(R.id.keywordLayout).isShown());
        assertEquals("取消", ((android.widget.Button) search.findViewById(R.id.actionButton)).getText().toString());
    }
}
