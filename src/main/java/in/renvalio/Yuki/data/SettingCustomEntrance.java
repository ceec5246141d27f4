package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * A row the server adds to the settings screen: its title, icon url, optional description and
 * the url it opens.
 */
public class SettingCustomEntrance implements Serializable {
    private String title;
    private String icon;
    private String desc;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getDesc() {
        return desc;
    }

    public String getUrl() {
        return url;
    }
}
