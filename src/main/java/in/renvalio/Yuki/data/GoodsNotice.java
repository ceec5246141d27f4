package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * A shop notice line: a coloured label, a title and the url it opens.
 */
public class GoodsNotice implements Serializable {
    private String iconLabel;
    private String iconColor;
    private String title;
    private String url;

    public String getIconLabel() {
        return iconLabel;
    }

    public String getIconColor() {
        return iconColor;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
