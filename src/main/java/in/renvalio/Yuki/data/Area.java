package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * A district of a city in the bundled city.json, read by Gson.
 */
public class Area implements Serializable {
    /**
     * District name.
     */
    public String s;
}
