package in.renvalio.Yuki.event;

import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Forwards the WeChat payment result to the paying screen.
 */
public class WXPayRespEvent {

    private BaseResp baseResp;

    public WXPayRespEvent(BaseResp baseResp) {
        this.baseResp = baseResp;
    }

    public BaseResp getBaseResp() {
        return baseResp;
    }
}
