package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * A patch offered for one app version. patchId tells a new patch from the one already installed;
 * enable false means installed patches are to be removed.
 */
public class Hotfix implements Serializable {
    private String version;
    private boolean enable;
    private String patchId;
    private String url;

    public String getVersion() {
        return version;
    }

    public boolean isEnable() {
        return enable;
    }

    public String getPatchId() {
        return patchId;
    }

    public String getUrl() {
        return url;
    }
}
