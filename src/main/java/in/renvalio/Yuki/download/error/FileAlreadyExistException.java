/*
 * DownloadException subtype for a target file that already exists, carrying only a message.
 */
package in.renvalio.Yuki.download.error;

public class FileAlreadyExistException extends DownloadException {
    private static final long serialVersionUID = 1L;

    public FileAlreadyExistException(String message) {
        super(message);
    }
}
