package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * Value of the vote_coin_switch config field. No caller reads a member of it.
 */
public class VoteCoinConfig implements Serializable {
}
