package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * The server's verdict on a chat message: whether it may be sent, and the reason when not.
 */
public class ChatResult implements Serializable {
    private boolean allowed;
    private String error;

    public boolean isAllowed() {
        return allowed;
    }

    public String getError() {
        return error;
    }
}
