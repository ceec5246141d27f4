package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * The shop notices from the config request.
 */
public class GoodsNoticeTip implements Serializable {
    private GoodsNotice[] goods_notice;

    public GoodsNotice[] getGoods_notice() {
        return goods_notice;
    }
}
