package in.renvalio.Yuki.app.group;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.fasterxml.jackson.databind.JsonNode;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.app.TopicPostActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class TopicPostActivityTest extends GroupServerTest {

    /**
     * The post screen as the group page opens it.
     */
    private static TopicPostActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicPostActivity.class);
        intent.putExtra("groupId", "g1");
        intent.putExtra("groupName", "新番讨论组");
        return Robolectric.buildActivity(TopicPostActivity.class, intent).setup().get();
    }

    /**
     * A posted topic closes the screen 2.5 s after the server's answer, so the clock moves on.
     */
    private static void idleUntilFinished(final TopicPostActivity activity) throws Exception {
        idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return activity.isFinishing();
        });
    }

    /**
     * A text post goes to the group and to the timeline; empty text is refused.
     */
    @Test
    public void textPostIsSent() throws Exception {
        signIn("u2", "阿宅君");
        final TopicPostActivity activity = open();
        EditText content = (EditText) activity.findViewById(R.id.content);
        content.setText("   ");
        activity.findViewById(R.id.naviRightBtn).performClick();
        assertEquals("话题内容不能为空", ShadowToast.getTextOfLatestToast());

        content.setText("这季有没有人追星之旅人？");
        activity.findViewById(R.id.naviRightBtn).performClick();
        idleUntilFinished(activity);
        assertEquals("发帖成功", ShadowToast.getTextOfLatestToast());
        JsonNode topic = lastRecord("http://api.service.example/api/v1/group/g1/topic");
        assertEquals("这季有没有人追星之旅人？", topic.get("content").asText());
        assertEquals("timeline", topic.get("syncTo").asText());
        assertFalse(topic.has("imageUrls"));
    }

    /**
     * The pictures picked from the album are uploaded (and kept by the upload stand-in),
     * and the post carries their urls in the order picked. The first is the larger, as a photo is,
     * so its upload takes the longer.
     */
    @Test
    public void imagePostUploadsTheImages() throws Exception {
        signIn("u2", "阿宅君");
        final TopicPostActivity activity = open();
        File photo = File.createTempFile("picked", ".png");
        Files.copy(new File("stubs/data/img.example/topic/t1-1.png").toPath(), photo.toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        Files.write(photo.toPath(), new byte[4 << 20], java.nio.file.StandardOpenOption.APPEND);
        File picture = new File("stubs/data/img.example/topic/t1-2.png");
        activity.findViewById(R.id.cameraBtn).performClick();
        activity.findViewById(R.id.selectImageBtn).performClick();
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(8, gallery.getIntExtra("limit", 0));
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().putExtra("all_path", new String[]{photo.getPath(), picture.getPath()}));
        assertEquals(2, ((LinearLayout) activity.findViewById(R.id.imageContainer)).getChildCount());

        ((EditText) activity.findViewById(R.id.content)).setText("截了两张图");
        activity.findViewById(R.id.naviRightBtn).performClick();
        idleUntilFinished(activity);
        JsonNode topic = lastRecord("http://api.service.example/api/v1/group/g1/topic");
        assertEquals("截了两张图", topic.get("content").asText());
        String[] imageUrls = topic.get("imageUrls").asText().split(",");
        assertEquals(2, imageUrls.length);
        assertEquals(imageUrls[1], "http://yuki-avatar.qiniu.example/" + lastRecord("http://up.qiniu.example/").get("key").asText());
        assertArrayEquals(Files.readAllBytes(photo.toPath()), read(imageUrls[0]));
        assertArrayEquals(Files.readAllBytes(picture.toPath()), read(imageUrls[1]));
    }

    private static byte[] read(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
