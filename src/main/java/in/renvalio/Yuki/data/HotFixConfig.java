package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * The hotfix_list entry of the /config endpoint: one Hotfix per app version.
 */
public class HotFixConfig implements Serializable {
    private Hotfix[] hotfix_list;

    public Hotfix[] getHotfix_list() {
        return hotfix_list;
    }
}
