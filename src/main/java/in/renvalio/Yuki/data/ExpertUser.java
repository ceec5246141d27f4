package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * A recommended user to follow.
 */
public class ExpertUser implements Serializable {
    private User user;

    public User getUser() {
        return user;
    }
}
