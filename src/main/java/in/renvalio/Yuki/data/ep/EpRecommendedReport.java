package in.renvalio.Yuki.data.ep;

import java.io.Serializable;
import java.util.Arrays;

/**
 * A report that a recommended episode was viewed or clicked. Reports with the same fields are
 * equal, so each is sent once per upload.
 */
public class EpRecommendedReport implements Serializable {
    private int version;
    private String type;
    private String epId;
    private String policy;
    private String position;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getEpId() {
        return epId;
    }

    public void setEpId(String epId) {
        this.epId = epId;
    }

    public String getPolicy() {
        return policy;
    }

    public void setPolicy(String policy) {
        this.policy = policy;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof EpRecommendedReport)) {
            return false;
        }
        EpRecommendedReport that = (EpRecommendedReport) o;
        return version == that.version
                && equal(type, that.type)
                && equal(epId, that.epId)
                && equal(policy, that.policy)
                && equal(position, that.position);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{version, type, epId, policy, position});
    }

    private static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
