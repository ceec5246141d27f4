/*
 * Groups the ad settings for one placement: a NativeAD entry and four ThirdPartyAD entries. Each
 * field is separate and nothing here sets a default, so any of them may be null until a setter or
 * deserializer fills it.
 */
package in.renvalio.Yuki.data;

import java.io.Serializable;

public class ADSetting implements Serializable {

    /**
     * The only field typed NativeAD; the other four share the ThirdPartyAD type and differ only by
     * field name.
     */
    private NativeAD local;
    private ThirdPartyAD baidu;
    private ThirdPartyAD tencent;
    private ThirdPartyAD tencent_native;
    private ThirdPartyAD baidu_native;

    public NativeAD getLocal() {
        return local;
    }

    public void setLocal(NativeAD local) {
        this.local = local;
    }

    public ThirdPartyAD getBaidu() {
        return baidu;
    }

    public void setBaidu(ThirdPartyAD baidu) {
        this.baidu = baidu;
    }

    public ThirdPartyAD getTencent() {
        return tencent;
    }

    public void setTencent(ThirdPartyAD tencent) {
        this.tencent = tencent;
    }

    public ThirdPartyAD getTencent_native() {
        return tencent_native;
    }

    public void setTencent_native(ThirdPartyAD tencent_native) {
        this.tencent_native = tencent_native;
    }

    public ThirdPartyAD getBaidu_native() {
        return baidu_native;
    }

    public void setBaidu_native(ThirdPartyAD baidu_native) {
        this.baidu_native = baidu_native;
    }
}
