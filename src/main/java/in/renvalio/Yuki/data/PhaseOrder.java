package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * A winning seckill order: the prize, the phase it was won in and the winner.
 */
public class PhaseOrder implements Serializable {
    private Bao bao;
    private Phase phase;
    private User user;

    public Bao getBao() {
        return bao;
    }

    public Phase getPhase() {
        return phase;
    }

    public User getUser() {
        return user;
    }
}
