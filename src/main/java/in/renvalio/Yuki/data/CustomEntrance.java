package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * Extra entrances to show among the anime categories, from the config request.
 */
public class CustomEntrance implements Serializable {
    private Category[] custom_entrances;

    public Category[] getCustom_entrances() {
        return custom_entrances;
    }
}
