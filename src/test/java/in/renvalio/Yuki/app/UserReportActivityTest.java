package in.renvalio.Yuki.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.ServerTest;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class UserReportActivityTest extends ServerTest {

    /**
     * A report of an episode (as the episode page's share window opens it) needs a reason;
     * the reason and the words go to the server, which thanks the user and closes the screen.
     */
    @Test
    public void reportOfAnEpisodeIsSentWithItsReason() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserReportActivity.class);
        intent.putExtra("targetId", "e11");
        intent.putExtra("targetType", 12);
        final UserReportActivity activity = Robolectric.buildActivity(UserReportActivity.class, intent).setup().get();

        activity.findViewById(R.id.naviRightBtn).performClick();
        assertEquals("请先选择举报原因", ShadowToast.getTextOfLatestToast());
        assertFalse(server.getRequests().toString().contains("user_report"));

        ((RadioButton) activity.findViewById(R.id.reportTypeSpoiler)).performClick();
        ((EditText) activity.findViewById(R.id.reportReasonEdit)).setText("  标题就写出了结局  ");
        activity.findViewById(R.id.naviRightBtn).performClick();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        assertEquals("感谢举报，我们会尽快处理", ShadowToast.getTextOfLatestToast());
        assertTrue(server.getRequests().toString().contains("PUT api.service.example/api/v1/user_report?"));
        JsonNode report = newest("http://api.service.example/api/v1/user_report");
        assertEquals("e11", report.get("targetId").asText());
        assertEquals("12", report.get("targetType").asText());
        assertEquals("7", report.get("type").asText());
        assertEquals("标题就写出了结局", report.get("reason").asText());
    }

    private static JsonNode newest(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        try {
            return new ObjectMapper().readTree(in).get(0);
        } finally {
            in.close();
        }
    }
}
