package in.renvalio.Yuki.app.listener;

/**
 * Outcome of one share to another platform.
 */
public interface ShareListener {
    void onSuccess();

    void onCancel();

    void onError();
}
