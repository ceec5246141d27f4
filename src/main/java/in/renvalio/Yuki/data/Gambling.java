package in.renvalio.Yuki.data;

import in.renvalio.Yuki.data.ep.Odds;

import java.io.Serializable;

/**
 * A plot-guessing bet on an episode. status 2 means it is settled, with binggoOdds the winning
 * answers. closeTime is in Unix seconds.
 */
public class Gambling implements Serializable {
    private String name;
    private String url;
    private int status;
    private int closeTime;
    private int betCount;
    private int winerCount;
    private int loserCount;
    private Odds[] binggoOdds;
    private Owner owner;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public int getStatus() {
        return status;
    }

    public int getCloseTime() {
        return closeTime;
    }

    public int getBetCount() {
        return betCount;
    }

    public int getWinerCount() {
        return winerCount;
    }

    public int getLoserCount() {
        return loserCount;
    }

    public Odds[] getBinggoOdds() {
        return binggoOdds;
    }

    public Owner getOwner() {
        return owner;
    }

    /**
     * Who posted the bet: the name to mention and the avatar.
     */
    public static class Owner implements Serializable {
        private String name;
        private Image avatar;

        public String getName() {
            return name;
        }

        public Image getAvatar() {
            return avatar;
        }
    }
}
