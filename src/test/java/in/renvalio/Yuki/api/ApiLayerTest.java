package in.renvalio.Yuki.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import in.renvalio.Yuki.ServerTest;
import in.renvalio.Yuki.apiv2.BaseApiListener;
import in.renvalio.Yuki.apiv2.EpCategoryAPI;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.FeatureBanner;
import in.renvalio.Yuki.data.FeatureBannersTip;
import in.renvalio.Yuki.data.Topic;
import in.renvalio.Yuki.data.ep.EpCategoriesTip;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.NetworkMgr;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;

public class ApiLayerTest extends ServerTest {
    private final List<ApiCallResponse<?>> responses = new ArrayList<ApiCallResponse<?>>();
    private final NetworkMgr.OnApiCallFinishedListener listener = new NetworkMgr.OnApiCallFinishedListener() {
        @Override
        public void onApiCallFinished(ApiCallResponse<?> response) {
            responses.add(response);
        }
    };

    private ApiCallResponse<?> run(in.renvalio.peterson.api.AbsApi<?> api) throws Exception {
        NetworkMgr.getInstance().addOnApiCallFinishedListener(listener);
        NetworkMgr.getInstance().startSync(api);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !responses.isEmpty();
            }
        });
        NetworkMgr.getInstance().removeOnApiCallFinishedListener(listener);
        return responses.get(0);
    }

    @Test
    public void absApiCallReadsTheTopic() throws Exception {
        TopicApi api = new TopicApi("t1");
        ApiCallResponse<?> response = run(api);
        assertTrue(response.getApi() == api);
        assertTrue(response.isSucceeded());
        Topic topic = (Topic) response.getData();
        assertEquals("第一集的作画太好了，大家怎么看？", topic.getContent());
        assertEquals("新番讨论组", topic.getGroup().getName());
        String request = server.getRequests().get(server.getRequests().size() - 1);
        assertTrue(request, request.startsWith("GET api.example/api/v1/topic/t1?") && request.contains("auth1="));
    }

    @Test
    public void absListApiReadsOnePage() throws Exception {
        ApiCallResponse<?> response = run(new TopicListApi("g1", 1, 1));
        Topic[] page = (Topic[]) response.getData();
        assertEquals(1, page.length);
        assertEquals("t2", page[0].get_id());
    }

    @Test
    public void nonOkAnswerGivesTheErrorMessage() throws Exception {
        ApiCallResponse<?> response = run(new TopicApi("no-such-topic"));
        assertFalse(response.isSucceeded());
        assertNull(response.getData());
        assertEquals("No document for api.example/api/v1/topic/no-such-topic",
                response.getErrorMessage().getDescription());
    }

    private static class Result<T> extends BaseApiListener<T> {
        T data;
        ApiErrorMessage error;
        boolean answered;

        boolean done() {
            return data != null || error != null;
        }

        @Override
        protected void onApiFailure(ApiErrorMessage msg) {
            error = msg;
            answered = true;
        }

        @Override
        protected void onApiSuccess(T t) {
            data = t;
            answered = true;
        }
    }

    @Test
    public void benchmarkAdapterReadsTheRawBody() throws Exception {
        final Result<FeatureBanner> result = new Result<FeatureBanner>();
        in.renvalio.Yuki.benchmark.RetrofitAdapter.getInstance().create(ConfigAPI.class)
                .loadTopFeature(ConfigAPI.FEATURE, result);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return result.done();
            }
        });
        assertEquals(2, result.data.getFeatured_banner().length);
        assertNull(result.data.getRecommend_banner());
    }

    @Test
    public void apiv2AdapterUnwrapsTheEnvelope() throws Exception {
        final Result<EpCategoriesTip> result = new Result<EpCategoriesTip>();
        in.renvalio.Yuki.apiv2.RetrofitAdapter.getInstance().create(EpCategoryAPI.class).loadEpCategories(result);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return result.done();
            }
        });
        assertEquals("原创", result.data.getCategories()[1].getName());
        assertEquals(3, result.data.getCategories()[1].getChildren().length);
    }

    @Test
    public void retrofitFailureGivesTheErrorMessage() throws Exception {
        final Result<FeatureBannersTip> result = new Result<FeatureBannersTip>();
        in.renvalio.Yuki.apiv2.RetrofitAdapter.getInstance().create(EpCategoryAPI.class)
                .loadEpCategoryBanners("none", result);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return result.done();
            }
        });
        assertNull(result.data);
        assertEquals("No document for app.example/api/v2/ep_category/none/banner", result.error.getDescription());
    }

    /**
     * An apiv2 answer that carries an error code and no result is a failure, not an empty success.
     */
    @Test
    public void apiv2ErrorCodeWithoutResultGivesTheFailure() throws Exception {
        server.serve("app.example/api/v1/ep_category", "{\"errorCode\": 3, \"result\": null}");
        final Result<EpCategoriesTip> result = new Result<EpCategoriesTip>();
        in.renvalio.Yuki.apiv2.RetrofitAdapter.getAdapterByEndpoint("http://app.example/api/v1")
                .create(EpCategoryAPI.class).loadEpCategories(result);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return result.answered;
            }
        });
        assertNotNull("answered as a success", result.error);
    }
}
