package in.renvalio.Yuki.data.ep;

import java.io.Serializable;

/**
 * One of the answers of a gambling.
 */
public class Odds implements Serializable {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
