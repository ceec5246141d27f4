package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * A page of bets.
 */
public class GamblingTip implements Serializable {
    private Gambling[] gamblings;

    public Gambling[] getGamblings() {
        return gamblings;
    }
}
