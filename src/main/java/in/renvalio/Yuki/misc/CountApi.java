package in.renvalio.Yuki.misc;

import in.renvalio.peterson.network.NetworkMgr;

/**
 * The counter report of api.CountApi, sent in the background by call().
 */
public class CountApi extends in.renvalio.Yuki.api.CountApi {
    private static final long serialVersionUID = 1L;

    /**
     * Sends the counts added so far; nothing is sent when there are none.
     */
    public void call() {
        if (!getData().isEmpty()) {
            NetworkMgr.getInstance().startSync(this);
        }
    }
}
