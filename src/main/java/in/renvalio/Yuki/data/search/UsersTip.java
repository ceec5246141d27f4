package in.renvalio.Yuki.data.search;

import java.io.Serializable;

/**
 * User search result. No caller reads a member of it.
 */
public class UsersTip implements Serializable {
}
