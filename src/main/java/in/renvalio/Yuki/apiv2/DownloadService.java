/*
 * An empty class with no fields or methods.
 */
package in.renvalio.Yuki.apiv2;

public class DownloadService {
}
