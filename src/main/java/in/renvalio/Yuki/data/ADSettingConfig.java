/*
 * Wraps one ADSettings object under ad_setting, which stays null until set.
 */
package in.renvalio.Yuki.data;

import java.io.Serializable;

public class ADSettingConfig implements Serializable {

    private ADSettings ad_setting;

    public ADSettings getAd_setting() {
        return ad_setting;
    }

    public void setAd_setting(ADSettings ad_setting) {
        this.ad_setting = ad_setting;
    }
}
