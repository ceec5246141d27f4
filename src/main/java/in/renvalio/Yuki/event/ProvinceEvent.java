/*
 * Carries one province string, set by the constructor and replaceable later through setProvince.
 */
package in.renvalio.Yuki.event;

public class ProvinceEvent {

    String province;

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public ProvinceEvent(String province) {

        this.province = province;

    }

}
