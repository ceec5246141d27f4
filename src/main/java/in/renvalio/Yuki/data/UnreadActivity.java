package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * Result of the unread activity query. No caller reads a member of it.
 */
public class UnreadActivity implements Serializable {
}
