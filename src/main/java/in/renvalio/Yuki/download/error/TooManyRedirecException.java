/*
 * DownloadException subtype for too many redirects, carrying only a message.
 */
package in.renvalio.Yuki.download.error;

public class TooManyRedirecException   extends DownloadException {
    private static final long serialVersionUID = 1L;

    public TooManyRedirecException(String message) {
        super(message);
    }
}
