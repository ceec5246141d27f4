package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * A like given to a comment, with the user who gave it.
 */
public class CommentVote implements Serializable {
    private User user;

    public User getUser() {
        return user;
    }
}
