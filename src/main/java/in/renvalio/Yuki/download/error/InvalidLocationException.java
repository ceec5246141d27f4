/*
 * DownloadException subtype for an invalid location, carrying only a message.
 */
package in.renvalio.Yuki.download.error;

public class InvalidLocationException extends DownloadException {
    public InvalidLocationException(String message) {
        super(message);
    }
}
