package in.renvalio.Yuki.data;

import java.io.Serializable;
import java.util.List;

/**
 * Root of the bundled city.json, read by Gson.
 */
public class Country implements Serializable {
    /**
     * Provinces of the country.
     */
    public List<Province> citylist;
}
