package in.renvalio.Yuki.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import in.renvalio.Yuki.ServerTest;
import in.renvalio.Yuki.data.CachedData;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.net.URLDecoder;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class RemoteConfigTest extends ServerTest {

    /**
     * The first question to the A/B holder fetches the config, which then answers the
     * experiments; counted events go to the counter in one report.
     */
    @Test
    public void abConfigAnswersAndCountsAreReported() throws Exception {
        PlayerABUtils ab = PlayerABUtils.getSingleton(RuntimeEnvironment.getApplication());
        ab.getABResult("player");
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return CachedData.readFromDatabase("ABConfig") != null;
            }
        });
        assertEquals("ijk", ab.getABResult("player"));
        assertNull(ab.getABResult("no_such_experiment"));

        CounterUtils.countEvent(new String[]{"share", "share", "download"});
        final String[] report = new String[1];
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                for (String request : server.getRequests()) {
                    if (request.startsWith("POST backend.example/api/v1/counter/count?")) {
                        report[0] = request;
                    }
                }
                return report[0] != null;
            }
        });
        JsonNode counts = new ObjectMapper().readTree(
                URLDecoder.decode(report[0].replaceAll(".*[?&]data=([^&]*).*", "$1"), "UTF-8"));
        assertEquals(2, counts.size());
        assertEquals(2, counts.get("YOUR_APP_KEY/3.2.3#share").asInt());
        assertEquals(1, counts.get("YOUR_APP_KEY/3.2.3#download").asInt());
    }
}
