package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * An app release on offer: its dotted version (e.g. "3.3.0"), the message to show and the URL of
 * the zip to install.
 */
public class NewVersion implements Serializable {
    private String version;
    private String message;
    private String zipUrl;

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
     * Compares the dotted versions number by number, a missing number counting as 0: "3.3.0" and
     * "3.2.10" are both bigger than "3.2.3", "3.2.3.0" is not. False when this version is null.
     */
    public boolean isBiggerThan(String otherVersion) {
        if (version == null) {
            return false;
        }
        String[] mine = version.split("\\.");
        String[] other = otherVersion == null ? new String[0] : otherVersion.split("\\.");
        int length = Math.max(mine.length, other.length);
        for (int i = 0; i < length; i++) {
            int a = i < mine.length ? Integer.parseInt(mine[i].trim()) : 0;
            int b = i < other.length ? Integer.parseInt(other[i].trim()) : 0;
            if (a != b) {
                return a > b;
            }
        }
        return false;
    }
}
