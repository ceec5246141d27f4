/*
 * Holds one ADBlock under the field ad_block, which stays null until set.
 */
package in.renvalio.Yuki.data;

import java.io.Serializable;

public class ADBlockConfig implements Serializable {

    ADBlock ad_block;

    public ADBlock getAd_block() {
        return ad_block;
    }

    public void setAd_block(ADBlock ad_block) {
        this.ad_block = ad_block;
    }
}
