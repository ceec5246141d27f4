package in.renvalio.peterson.network;

import android.os.Handler;
import android.os.Looper;

import in.renvalio.Yuki.YukiApplication;
import in.renvalio.peterson.api.AbsApi;
import in.renvalio.peterson.api.ApiCallResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs AbsApi calls in the background and hands every response, on the main thread, to all the
 * listeners registered at that moment. Listeners tell their own calls apart by
 * {@link ApiCallResponse#getApi()}.
 */
public class NetworkMgr {
    public interface OnApiCallFinishedListener {
        void onApiCallFinished(ApiCallResponse<?> response);
    }

    private static NetworkMgr instance;

    private final List<OnApiCallFinishedListener> listeners = new ArrayList<OnApiCallFinishedListener>();
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized NetworkMgr getInstance() {
        if (instance == null) {
            instance = new NetworkMgr();
        }
        return instance;
    }

    public synchronized void addOnApiCallFinishedListener(OnApiCallFinishedListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeOnApiCallFinishedListener(OnApiCallFinishedListener listener) {
        listeners.remove(listener);
    }

    public void startSync(final AbsApi<?> api) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final ApiCallResponse<?> finished = api.call(YukiApplication.getInstance());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        List<OnApiCallFinishedListener> current;
                        synchronized (NetworkMgr.this) {
                            current = new ArrayList<OnApiCallFinishedListener>(listeners);
                        }
                        for (OnApiCallFinishedListener listener : current) {
                            listener.onApiCallFinished(finished);
                        }
                    }
                });
            }
        });
    }
}
