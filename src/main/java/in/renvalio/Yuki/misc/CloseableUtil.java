package in.renvalio.Yuki.misc;

import java.io.Closeable;
import java.io.IOException;

public class CloseableUtil {

    /**
     * Closes the stream, if there is one, for use in a finally block: a failure to close is only
     * printed.
     */
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
