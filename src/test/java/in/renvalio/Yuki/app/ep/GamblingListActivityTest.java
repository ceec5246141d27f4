package in.renvalio.Yuki.app.ep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;

import in.renvalio.Yuki.EpTestSupport;
import in.renvalio.Yuki.R;
import in.renvalio.Yuki.ServerTest;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.net.URL;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * An anime's bets, running ones first, each opening its page; a new bet is contributed
 * with its question and answers.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GamblingListActivityTest extends ServerTest {

    @Test
    public void listsRunningThenFinishedBetsAndOpensOne() throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("animeId", "a1");
        final GamblingListActivity list = Robolectric.buildActivity(GamblingListActivity.class, intent).setup().get();
        final RecyclerView recyclerView = (RecyclerView) list.findViewById(R.id.list);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return recyclerView.getAdapter().getItemCount() == 5 && recyclerView.getChildCount() == 5;
            }
        });
        assertEquals("正在进行", EpTestSupport.text(recyclerView.getChildAt(0).findViewById(R.id.title)));
        assertEquals("第二话里旅人会找到那颗星吗？",
                EpTestSupport.text(recyclerView.getChildAt(1).findViewById(R.id.gambing_item_title)));
        assertEquals("128人参与", EpTestSupport.text(recyclerView.getChildAt(1).findViewById(R.id.gambing_item_betcount)));
        assertEquals("已结束", EpTestSupport.text(recyclerView.getChildAt(3).findViewById(R.id.title)));
        assertEquals("正确答案: 船长", EpTestSupport.text(recyclerView.getChildAt(4).findViewById(R.id.gambing_item_answer)));
        assertEquals("204人猜对", EpTestSupport.text(recyclerView.getChildAt(4).findViewById(R.id.gambing_item_win)));
        EpTestSupport.shot(list, "gambling_list");

        EpTestSupport.click(recyclerView.getChildAt(2));
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("in.renvalio.Yuki.widget.ShareableWebActivity", opened.getComponent().getClassName());
        assertEquals("http://app.example/gambling/gb2", opened.getStringExtra("url"));

        EpTestSupport.click(list.findViewById(R.id.contribute_button));
        Intent contribute = shadowOf(list).getNextStartedActivity();
        assertEquals(ContributeGamblingActivity.class.getName(), contribute.getComponent().getClassName());
        assertEquals("a1", contribute.getStringExtra("animeId"));
    }

    @Test
    public void aBetNeedsItsQuestionAndTwoAnswers() throws Exception {
        EpTestSupport.signIn(0);
        Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("animeId", "a1");
        final ContributeGamblingActivity contribute = Robolectric.buildActivity(ContributeGamblingActivity.class, intent)
                .setup().get();
        ViewGroup odds = (ViewGroup) contribute.findViewById(R.id.gamblingOdds);
        ((EditText) contribute.findViewById(R.id.gamblingName)).setText("第三话会下雨吗？");
        ((EditText) odds.getChildAt(0)).setText("会");
        final int before = server.getRequests().size();
        EpTestSupport.click(contribute.findViewById(R.id.naviRightBtn));
        assertEquals("请至少填写两个选项", ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.getRequests().size());

        ((EditText) odds.getChildAt(2)).setText("不会");
        EpTestSupport.shot(contribute, "gambling_contribute");
        EpTestSupport.click(contribute.findViewById(R.id.naviRightBtn));
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return contribute.isFinishing();
            }
        });
        String request = server.getRequests().get(server.getRequests().size() - 1);
        assertTrue(request, request.startsWith("PUT app.example/api/v2/anime/a1/gambling"));
        assertEquals("投稿成功，审核通过后就会出现啦", ShadowToast.getTextOfLatestToast());
        JsonNode bet = new ObjectMapper().readTree(new URL("http://app.example/api/v2/anime/a1/gambling/"))
                .get("result").get("gamblings").get(0);
        assertEquals("第三话会下雨吗？", bet.get("name").asText());
        // Both answers go as odds[]; the stand-in server keeps the last of a repeated field.
        assertEquals("不会", bet.get("odds[]").asText());
    }
}
