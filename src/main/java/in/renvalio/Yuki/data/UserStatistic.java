package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * Statistics of a user. No caller reads a member of it.
 */
public class UserStatistic implements Serializable {
}
