package in.renvalio.Yuki;

/**
 * What kind of build this is.
 */
public class Env {
    /**
     * A debug build takes its updates from the daily build config instead of the release channel.
     */
    public static final boolean IS_DEBUG_MODE = false;
}
