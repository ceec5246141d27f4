/*
 * Holds three config values (a URL, a version string and an enable flag), each with a getter and a
 * setter. NPSConfigApi passes this class as the type for its config response.
 */
package in.renvalio.Yuki.api;

public class NPSConfig {
    private String downloader_NPS_URL;
    private String downloader_NPS_version;
    /**
     * Stays false until set, as a boolean field defaults to false.
     */
    private boolean downloader_NPS_enable;

    public String getDownloader_NPS_URL() {
        return downloader_NPS_URL;
    }

    public void setDownloader_NPS_URL(String downloader_NPS_URL) {
        this.downloader_NPS_URL = downloader_NPS_URL;
    }

    public String getDownloader_NPS_version() {
        return downloader_NPS_version;
    }

    public void setDownloader_NPS_version(String downloader_NPS_version) {
        this.downloader_NPS_version = downloader_NPS_version;
    }

    public boolean isDownloader_NPS_enable() {
        return downloader_NPS_enable;
    }

    public void setDownloader_NPS_enable(boolean downloader_NPS_enable) {
        this.downloader_NPS_enable = downloader_NPS_enable;
    }
}
