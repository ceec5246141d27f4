package in.renvalio.Yuki.app;

import android.os.Handler;

import java.lang.ref.WeakReference;

/**
 * A Handler that holds its owner (usually an activity) only weakly, so pending messages do not
 * keep a finished owner alive. Subclasses read the owner with {@link #getOwner()}, which gives null
 * once it has been collected.
 */
public abstract class WeakHandler<T> extends Handler {

    private final WeakReference<T> owner;

    public WeakHandler(T owner) {
        this.owner = new WeakReference<T>(owner);
    }

    public T getOwner() {
        return owner.get();
    }
}
