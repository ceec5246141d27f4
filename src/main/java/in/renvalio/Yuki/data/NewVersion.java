package in.renvalio.Yuki.data;

import in.renvalio.Yuki.misc.VersionCompare;

import java.io.Serializable;

/**
 * An app release on offer: its dotted version (e.g. "3.3.0"), the message to show and the URL of
 * the zip to install.
 */
public class NewVersion implements Serializable {
    private String version;
    private String message;
    private String zipUrl;

    public String getVersion() {
        return version;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getZipUrl() {
        return zipUrl;
    }

    /**
     * Whether this release is newer than the version, see VersionCompare.
     */
    public boolean isBiggerThan(String otherVersion) {
        return VersionCompare.isBiggerThan(version, otherVersion);
    }
}
