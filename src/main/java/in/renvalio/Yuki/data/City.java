package in.renvalio.Yuki.data;

import java.io.Serializable;
import java.util.List;

/**
 * A city of a province in the bundled city.json, read by Gson.
 */
public class City implements Serializable {
    /**
     * City name.
     */
    public String n;
    /**
     * Districts of the city.
     */
    public List<Area> a;
}
