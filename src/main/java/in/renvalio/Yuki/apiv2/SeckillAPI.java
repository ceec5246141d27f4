/*
 * Declares the seckill HTTP endpoints for a Retrofit rest adapter. Each method returns void and
 * hands its parsed response to the BaseApiListener passed last, so callers get results
 * asynchronously rather than from the call itself.
 */
package in.renvalio.Yuki.apiv2;

import in.renvalio.Yuki.apiv2.BaseApiListener;
import in.renvalio.Yuki.data.HelpInfo;
import in.renvalio.Yuki.data.PaymentTip;
import in.renvalio.Yuki.data.PhaseOrderTip;
import in.renvalio.Yuki.data.PhaseTip;
import in.renvalio.Yuki.data.SecKillConfig;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;

public interface SeckillAPI {
    @GET("/bao/phase")
    public void phases(BaseApiListener<PhaseTip> phaseTipBaseApiListener);

    /**
     * Sends type, phaseId and count as form fields in the POST body; these are the same three
     * values SeckillDialog places on its SeckillPayEvent.
     */
    @FormUrlEncoded
    @POST("/bao/order")
    public void order(@Field("type") int type, @Field("phaseId") String phaseId, @Field("count") int count,
                      BaseApiListener<PaymentTip> listener);

    @GET("/bao/bingo")
    public void bingos(BaseApiListener<PhaseOrderTip> phaseOrderTipBaseApiListener);

    @GET("/bao/help")
    public void help(BaseApiListener<HelpInfo> phaseOrderTipBaseApiListener);

    @GET("/bao/config")
    public void config(BaseApiListener<SecKillConfig> phaseOrderTipBaseApiListener);

}
