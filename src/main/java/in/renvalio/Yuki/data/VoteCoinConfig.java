package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * Whether a vote also feeds the voted item one coin.
 */
public class VoteCoinConfig implements Serializable {
    private boolean vote_coin_switch;

    public boolean isVote_coin_switch() {
        return vote_coin_switch;
    }
}
