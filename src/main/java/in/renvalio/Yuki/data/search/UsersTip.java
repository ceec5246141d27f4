package in.renvalio.Yuki.data.search;

import in.renvalio.Yuki.data.User;

import java.io.Serializable;

/**
 * User search result: the users of the page asked for.
 */
public class UsersTip implements Serializable {
    private User[] users;

    public User[] getUsers() {
        return users;
    }

    public void setUsers(User[] users) {
        this.users = users;
    }
}
