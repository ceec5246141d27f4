package in.renvalio.Yuki.event;

/**
 * Carries data that has finished loading. The payload is untyped, so subscribers check its type
 * before using it.
 */
public class DataLoadedEvent {

    private Object data;

    public DataLoadedEvent(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}
