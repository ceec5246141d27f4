package in.renvalio.Yuki.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import in.renvalio.Yuki.ServerTest;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Callable;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

public class CrashRecorderTest extends ServerTest {

    /**
     * The application's handler writes a crash of any thread to the log, and sendLog
     * uploads the log, reports the upload and drops the local copy.
     */
    @Test
    public void crashIsLoggedThenUploadedAndReported() throws Exception {
        assertSame(CrashRecorder.getInstance(), Thread.getDefaultUncaughtExceptionHandler());

        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                throw new IllegalStateException("boom");
            }
        });
        worker.start();
        worker.join();
        final File log = CrashRecorder.getInstance().file;
        String text = FileUtils.readFileToString(log, "UTF-8");
        assertTrue(text, text.contains(":发生crash:boom\n"));
        assertTrue(text, text.contains("CrashRecorderTest$1 line "));

        CrashRecorder.getInstance().sendLog("crashlog/u1-1.txt", "yuki-log");
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !log.exists();
            }
        });
        JsonNode upload = newest("http://up.qiniu.example/");
        assertEquals("crashlog/u1-1.txt", upload.get("key").asText());
        assertEquals("upload-token:yuki-log", upload.get("token").asText());
        assertEquals(String.valueOf(text.getBytes("UTF-8").length), upload.get("size").asText());
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return server.getRequests().toString().contains("PUT api.service.example/api/v1/debug_log");
            }
        });
        JsonNode report = newest("http://api.service.example/api/v1/debug_log");
        assertEquals("true", report.get("success").asText());
        assertEquals("yuki-log", report.get("bucket").asText());
        assertEquals("crashlog/u1-1.txt", report.get("key").asText());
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
