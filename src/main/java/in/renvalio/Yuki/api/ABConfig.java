/*
 * Serializable holder for a single abConfig string, filled by deserializing the config endpoint's
 * JSON reply.
 */
package in.renvalio.Yuki.api;

import java.io.Serializable;

public class ABConfig implements Serializable{
    private String abConfig;

    public String getAbConfig() {
        return abConfig;
    }

    public void setAbConfig(String abConfig) {
        this.abConfig = abConfig;
    }
}
