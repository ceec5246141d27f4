/*
 * Holds one ADSetting per named slot: anime, ep, video, splash, native_recommand and native_anime.
 * The slots are independent of each other, and none gets a default value, so a reader must handle
 * a null ADSetting for any slot that was never set.
 */
package in.renvalio.Yuki.data;

import java.io.Serializable;

public class ADSettings implements Serializable {

    private ADSetting anime;

    private ADSetting ep;

    private ADSetting video;

    private ADSetting splash;

    /**
     * The name is spelled native_recommand and is used as it stands by its getter and setter.
     */
    private ADSetting native_recommand;

    private ADSetting native_anime;

    public ADSetting getAnime() {
        return anime;
    }

    public void setAnime(ADSetting anime) {
        this.anime = anime;
    }

    public ADSetting getEp() {
        return ep;
    }

    public void setEp(ADSetting ep) {
        this.ep = ep;
    }

    public ADSetting getVideo() {
        return video;
    }

    public void setVideo(ADSetting video) {
        this.video = video;
    }

    public ADSetting getSplash() {
        return splash;
    }

    public void setSplash(ADSetting splash) {
        this.splash = splash;
    }

    public ADSetting getNative_recommand() {
        return native_recommand;
    }

    public void setNative_recommand(ADSetting native_recommand) {
        this.native_recommand = native_recommand;
    }

    public ADSetting getNative_anime() {
        return native_anime;
    }

    public void setNative_anime(ADSetting native_anime) {
        this.native_anime = native_anime;
    }
}
