package in.renvalio.Yuki.download.error;

/**
 * A download failed; the subclasses tell why.
 */
public class DownloadException extends Exception {
    private static final long serialVersionUID = 1L;

    public DownloadException(String message) {
        super(message);
    }
}
