/*
 * DownloadException subtype for running out of memory, carrying only a message.
 */
package in.renvalio.Yuki.download.error;

public class NoMemoryException  extends DownloadException {
    private static final long serialVersionUID = 1L;

    public NoMemoryException(String message) {
        super(message);
    }
}
