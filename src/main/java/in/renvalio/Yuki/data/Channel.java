package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * Either an episode channel (a named list of eps) or, in chat, the name and image shown for a
 * conversation.
 */
public class Channel implements Serializable {
    private String _id;
    private String name;
    private String channelName;
    private String channelImage;
    private Ep[] eps;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    /**
     * Image url.
     */
    public String getChannelImage() {
        return channelImage;
    }

    public void setChannelImage(String channelImage) {
        this.channelImage = channelImage;
    }

    public Ep[] getEps() {
        return eps;
    }

    public void setEps(Ep[] eps) {
        this.eps = eps;
    }
}
