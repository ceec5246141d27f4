package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * Message a web page sends to the app through the JavaScript bridge: an action name such as
 * "share", "showShareButton" or "hideShareButton", and the share content for it.
 */
public class ShareableConfig implements Serializable {
    private String action;
    private WebConfig object;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public WebConfig getObject() {
        return object;
    }

    public void setObject(WebConfig object) {
        this.object = object;
    }
}
