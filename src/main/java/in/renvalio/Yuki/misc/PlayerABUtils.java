/*
 * Feeds ABUtils with experiment config fetched over the network, through one shared instance. The
 * constructor registers a listener with NetworkMgr, and init starts an ABConfigAPI call. When that
 * call's response arrives with data, the listener loads it into ABUtils and caches it in the
 * database under "ABConfig" with a timestamp. getABResult asks ABUtils for an experiment's result.
 * If that throws, it calls init and retries only if the cached config is at most 12 hours old.
 */
package in.renvalio.Yuki.misc;

import android.content.Context;

import in.renvalio.Yuki.api.ABConfig;
import in.renvalio.Yuki.api.ABConfigAPI;
import in.renvalio.Yuki.data.CachedData;
import in.renvalio.Yuki.data.DataMgr;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.misc.ABUtils;
import in.renvalio.peterson.network.NetworkMgr;

public class PlayerABUtils {
    /**
     * 播放器灰度配置项
     */
    private static volatile PlayerABUtils singleton;
    /**
     * Registered once with NetworkMgr in the constructor and never removed.
     */
    private NetworkMgr.OnApiCallFinishedListener onApiCallFinishedListener;
    /**
     * Holds the latest request. Responses are matched to it by identity, so replies to earlier
     * requests are ignored.
     */
    private ABConfigAPI configAPI;
    /**
     * The context from the first getSingleton call; contexts passed by later callers are not used.
     */
    private Context context;

    private PlayerABUtils(Context context) {
        onApiCallFinishedListener = new NetworkMgr.OnApiCallFinishedListener() {
            @Override
            public void onApiCallFinished(ApiCallResponse<?> response) {
                // Reacts only to the response for this instance's current config request, and only
                // when that response carries data.
                if (response.getApi() == configAPI && response.getData() != null) {
                    ABConfig abConfig = (ABConfig) response.getData();
                    ABUtils.getSingleton(PlayerABUtils.this.context).initData(abConfig.getAbConfig());
                    CachedData cachedData = new CachedData();
                    cachedData.setData(abConfig);
                    cachedData.setUpdatedAt(System.currentTimeMillis());
                    cachedData.save(DataMgr.getInstance(), "ABConfig");
                }
            }
        };
        this.context = context;
        NetworkMgr.getInstance().addOnApiCallFinishedListener(onApiCallFinishedListener);
    }

    public String getABResult(String expName) {
        String result = null;
        try {
            result = ABUtils.getSingleton(context).getABResult(expName);
        } catch (Exception e) {
            init();
            CachedData cachedData = CachedData.readFromDatabase("ABConfig");
            // The retry happens only with a cache written within the last 1000*3600*12 =
            // 43,200,000 ms, that is 12 hours; otherwise the result is null.
            if (cachedData == null || !(cachedData.getUpdatedAt() >= System.currentTimeMillis() - 1000 * 3600 * 12)) {
                result = null;
            } else {
                try {
                    // This succeeds only if ABUtils was initialized in the meantime, for example
                    // by the listener handling the config response.
                    result = ABUtils.getSingleton(context).getABResult(expName);
                } catch (Exception retryError) {
                    result = null;
                }
            }
        }
        return result;
    }

    public void init() {
        CachedData cachedData = CachedData.readFromDatabase("ABConfig");
        // the cached config is never used here; the config is always fetched again
        if (false && cachedData != null && cachedData.getUpdatedAt() >= System.currentTimeMillis() - 1000 * 3600 * 12) {
            ABConfig abConfig = (ABConfig) cachedData.getData();
            ABUtils.getSingleton(context).initData(abConfig.getAbConfig());
        } else {
            /**
             * send a api call and re-init the ABUtils from response
             */
            configAPI = new ABConfigAPI();
            NetworkMgr.getInstance().startSync(configAPI);
        }
    }

    public static PlayerABUtils getSingleton(Context context) {
        // Double-checked locking: because the field is volatile, the instance built inside the
        // lock is visible to threads that skip the lock.
        if (singleton == null) {
            synchronized (PlayerABUtils.class) {
                if (singleton == null) {
                    singleton = new PlayerABUtils(context);
                }
            }
        }
        return singleton;
    }
}
