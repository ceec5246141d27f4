package in.renvalio.Yuki.app;

import android.os.Bundle;

import de.greenrobot.event.EventBus;

import in.renvalio.Yuki.api.EpCommentApi;
import in.renvalio.Yuki.event.EpCommentPostEvent;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.NetworkMgr;

/**
 * The episode comment screen (EpisodeCommentActivity, extra "episodeId") as the episode page opens
 * it. Once the comment is sent, a sticky EpCommentPostEvent tells the page to reload its comments.
 */
public class PostEpCommentActivity extends EpisodeCommentActivity {

    private final NetworkMgr.OnApiCallFinishedListener postListener = new NetworkMgr.OnApiCallFinishedListener() {
        @Override
        public void onApiCallFinished(ApiCallResponse<?> response) {
            if (response != null && response.getApi() instanceof EpCommentApi && response.isSucceeded()) {
                EventBus.getDefault().postSticky(new EpCommentPostEvent());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NetworkMgr.getInstance().addOnApiCallFinishedListener(postListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NetworkMgr.getInstance().removeOnApiCallFinishedListener(postListener);
    }
}
