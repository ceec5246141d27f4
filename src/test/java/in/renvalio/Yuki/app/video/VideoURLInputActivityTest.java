package in.renvalio.Yuki.app.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import in.renvalio.Yuki.EpTestSupport;
import in.renvalio.Yuki.R;
import in.renvalio.Yuki.ServerTest;

import java.net.URL;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * A video is contributed by the address of its web page.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoURLInputActivityTest extends ServerTest {

    @Test
    public void contributesTheVideoPage() throws Exception {
        EpTestSupport.signIn(0);
        final VideoURLInputActivity screen = Robolectric.buildActivity(VideoURLInputActivity.class,
                new Intent(Intent.ACTION_VIEW)).setup().get();
        ((EditText) screen.findViewById(R.id.videoUrl)).setText("video.example/ep/o9");
        ((EditText) screen.findViewById(R.id.videoTitle)).setText("【翻唱】樱花学园OP");
        final int before = server.getRequests().size();
        EpTestSupport.click(screen.findViewById(R.id.naviRightBtn));
        assertEquals("请填写视频页面的地址（http:// 开头）", ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.getRequests().size());

        ((EditText) screen.findViewById(R.id.videoUrl)).setText("http://video.example/ep/o9");
        EpTestSupport.shot(screen, "video_url_input");
        EpTestSupport.click(screen.findViewById(R.id.naviRightBtn));
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        assertEquals("投稿成功，审核通过后就会出现啦", ShadowToast.getTextOfLatestToast());
        String request = server.getRequests().get(before);
        assertTrue(request, request.startsWith("PUT api.service.example/api/v1/video"));
        JsonNode video = new ObjectMapper().readTree(new URL("http://api.service.example/api/v1/video")).get(0);
        assertEquals("http://video.example/ep/o9", video.get("url").asText());
        assertEquals("【翻唱】樱花学园OP", video.get("title").asText());
        assertEquals("2", video.get("source").asText());
    }
}
