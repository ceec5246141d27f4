package in.renvalio.Yuki.data;

import java.io.Serializable;
import java.util.List;

/**
 * A province of the bundled city.json: p is its name, c its cities. The short names are the JSON
 * keys, read by Gson straight into the fields.
 */
public class Province implements Serializable {
    public String p;
    public List<City> c;
}
