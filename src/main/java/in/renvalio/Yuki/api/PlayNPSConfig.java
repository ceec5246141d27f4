/*
 * Plain holder for the three play_NPS values that PlayNPSConfigApi parses from the config reply.
 * Its field names repeat that call's field list, and the accessors only store and return them.
 */
package in.renvalio.Yuki.api;

public class PlayNPSConfig {
    private String play_NPS_URL;
    private String play_NPS_version;
    /**
     * False until it is set.
     */
    private boolean play_NPS_enable;

    public String getPlay_NPS_URL() {
        return play_NPS_URL;
    }
    public void setPlay_NPS_URL(String play_NPS_URL) {
        this.play_NPS_URL = play_NPS_URL;
    }

    public String getPlay_NPS_version() {
        return play_NPS_version;
    }
    public void setPlay_NPS_version(String play_NPS_version) {
        this.play_NPS_version = play_NPS_version;
    }

    public boolean isPlay_NPS_enable() {
        return play_NPS_enable;
    }
    public void setPlay_NPS_enable(boolean play_NPS_enable) {
        this.play_NPS_enable = play_NPS_enable;
    }

}
