package in.renvalio.Yuki.app.listener;

/**
 * Makes the request for one page of an ApiLoader's list.
 */
public interface ApiCallListener {

    /**
     * Requests limit items starting at offset (the number of items loaded so far), handing the
     * loader to the API call as its callback.
     */
    void call(int offset, int limit);
}
