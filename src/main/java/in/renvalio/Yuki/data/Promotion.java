package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * A promotion shown on a product page; url, when set, is opened on tap.
 */
public class Promotion implements Serializable {
    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
