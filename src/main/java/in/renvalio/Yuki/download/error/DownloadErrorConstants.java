/*
 * Integer error codes for the download layer, grouped by range. The 1001–1023 codes cover network,
 * HTTP and response problems, and 1098–1099 cover socket and IO failures. The 1100–1202 codes
 * cover file access and client errors, and 2001–2005 cover video play info, session list,
 * download-info requests and script parsing. The 3001–3003 codes cover local file creation,
 * deletion and memory. Each value is distinct, so a code maps back to a single constant.
 */
package in.renvalio.Yuki.download.error;

public class DownloadErrorConstants {

    public final static int ErrorTimedOut = 1001;
    public final static int ErrorCannotFindHost = 1003;
    public final static int ErrorCannotConnectToHost = 1004;
    public final static int ErrorHTTPTooManyRedirects = 1007;
    public final static int ErrorNotConnectedToInternet = 1009;
    public final static int ErrorBadServerResponse = 1011;
    public final static int ErrorCannotParseResponse = 1017;
    public final static int ErrorTooSmallDownloadSize = 1020;
    public final static int ErrorNotEqualFileSize = 1021;
    public final static int ErrorDownloadStop = 1022;
    public final static int ErrorInvalidLocation = 1023;

    public final static int ErrorSocket = 1098;
    public final static int ErrorIOException = 1099;

    public final static int ErrorFileDoesNotExist = 1100;
    /**
     * Constants are not listed in value order: this one is larger than ErrorClient below it.
     */
    public final static int ErrorNoPermissionsToReadFile = 1202;
    public final static int ErrorClient = 1200;

    public static final int ErrorEmptyVideoPlayInfo = 2001;
    public static final int ErrorIllegalVideoPlayInfo = 2002;
    public static final int ErrorEmptySessionList = 2003;
    public static final int ErrorDownloadInfoRequest = 2004;
    public static final int ErrorParseJavascript = 2005;

    public final static int ErrorCreateFile = 3001;
    public final static int ErrorDeleteFile = 3002;
    public final static int ErrorNoMemory = 3003;
}
